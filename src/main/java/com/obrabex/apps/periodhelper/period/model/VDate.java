package com.obrabex.apps.periodhelper.period.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A calendar day, month counted from 1.
 */
public class VDate implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

	private int year;
	private int month;
	private int day;
	// whether the date has been initialized
	private boolean initialized = false;

	public VDate(int year, int month, int day, boolean initialized) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.initialized = initialized;
	}

	/**
	 * Null for a date that does not exist, such as February 30.
	 */
	public static VDate create(int year, int month, int day) {
		Calendar calendar = utcCalendar();
		calendar.set(year, month - 1, day);
		if (calendar.get(Calendar.YEAR) != year || calendar.get(Calendar.MONTH) != month - 1
				|| calendar.get(Calendar.DATE) != day) {
			return null;
		}
		return new VDate(year, month, day, true);
	}

	/**
	 * Days between the two dates, whichever comes first.
	 */
	public static int getDuration(VDate a, VDate b) {
		return Math.abs(b.toDayNumber() - a.toDayNumber());
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/**
	 * Below zero when this date comes before the other, zero on the same day, above zero after.
	 */
	public int compare(VDate other) {
		return toDayNumber() - other.toDayNumber();
	}

	/**
	 * The date the given number of days later (earlier when negative).
	 */
	public VDate addDays(int days) {
		Calendar calendar = utcCalendar();
		calendar.setTimeInMillis((long) (toDayNumber() + days) * DAY_IN_MILLIS);
		return new VDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DATE), true);
	}

	private int toDayNumber() {
		Calendar calendar = utcCalendar();
		calendar.set(year, month - 1, day);
		return (int) (calendar.getTimeInMillis() / DAY_IN_MILLIS);
	}

	private static Calendar utcCalendar() {
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		calendar.clear();
		return calendar;
	}

	@Override
	public String toString() {
		return year + "-" + month + "-" + day;
	}
}
