/*
 * Serializable date holder with year, month, day and an initialized flag, used to read older saved
 * data; convertToVDate copies all four fields into a VDate.
 */
package com.obrabex.apps.periodhelper.period.model.compatible;

import com.obrabex.apps.periodhelper.period.model.VDate;

import java.io.Serializable;

public class CompatVDate implements Serializable {

	/**
	 * Changing this value breaks reading of streams written with it.
	 */
	private static final long serialVersionUID = 1L;
	
	private int year;
	private int month;
	private int day;
    // whether the date has been initialized
    private boolean initialized = false;

	public int getYear() {
		return year;
	}
	
	public int getMonth() {
		return month;
	}
	
	public int getDay() {
		return day;
	}
	
	boolean isInitialize() {
		return this.initialized;
	}
	
	public static VDate convertToVDate(CompatVDate compatObj) {
		return new VDate(compatObj.getYear(), compatObj.getMonth(),
				compatObj.getDay(), compatObj.isInitialize());
	}
}
