/*
 * Holds one grid cell of a month page. The day is fixed at construction, while the state and flags
 * are set afterwards by the page builder and by taps; the adapter reads them to pick colours and
 * icons.
 */
package com.obrabex.apps.periodhelper.period.calendar;

/**
 * One cell of a month page; day 0 is an empty cell before the first day.
 */
public class PeriodDetailData {

	/**
	 * Values for state; PeriodDetailAdapter maps each one to a background colour and treats any
	 * other value like STATE_NONE.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_PERIOD = 1;
	public static final int STATE_FORECAST = 2;
	public static final int STATE_EASY_PREGNANCY = 3;

	/**
	 * No setter, so a cell stays the same day; 0 marks padding, which the adapter leaves blank and
	 * the pager ignores on tap.
	 */
	private int day;
	private int state = STATE_NONE;
	private boolean periodStart;
	private boolean periodEnd;
	private boolean hasRecord;
	private boolean today;
	/**
	 * Set on a tap and cleared when another cell is tapped; the adapter draws it as the cell's
	 * outer background.
	 */
	private boolean selected;

	public PeriodDetailData(int day) {
		this.day = day;
	}

	public int getDay() {
		return day;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isPeriodStart() {
		return periodStart;
	}

	public void setPeriodStart(boolean periodStart) {
		this.periodStart = periodStart;
	}

	public boolean isPeriodEnd() {
		return periodEnd;
	}

	public void setPeriodEnd(boolean periodEnd) {
		this.periodEnd = periodEnd;
	}

	public boolean isHasRecord() {
		return hasRecord;
	}

	public void setHasRecord(boolean hasRecord) {
		this.hasRecord = hasRecord;
	}

	public boolean isToday() {
		return today;
	}

	public void setToday(boolean today) {
		this.today = today;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
