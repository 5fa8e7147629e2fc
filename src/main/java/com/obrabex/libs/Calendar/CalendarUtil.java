/*
 * Each getter reads a fresh Calendar in the default time zone, so separate calls made across
 * midnight can mix two days.
 */
package com.obrabex.libs.Calendar;

import java.util.Calendar;

/**
 * Today's date, month counted from 1.
 */
public class CalendarUtil {

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getDate() {
		return Calendar.getInstance().get(Calendar.DATE);
	}
}
