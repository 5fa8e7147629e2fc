package com.obrabex.apps.periodhelper.period.model;

import java.io.Serializable;

/**
 * One period: its first and last day, and the cycle that was set with it.
 */
public class VPeriod implements Serializable {

	private static final long serialVersionUID = 1L;

	private VDate startDate;
	private VDate endDate;
	private int duration;
	private int cyclePeriod;

	public VPeriod(VDate startDate, int duration, int cyclePeriod, VDate endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.duration = duration;
		this.cyclePeriod = cyclePeriod;
	}

	public VDate getStartDate() {
		return startDate;
	}

	public VDate getEndDate() {
		return endDate;
	}

	/**
	 * Days from start to end, both counted.
	 */
	public int getDuration() {
		return duration;
	}

	public int getCyclePeriod() {
		return cyclePeriod;
	}

	public void setStartDate(VDate startDate) {
		this.startDate = startDate;
		this.duration = VDate.getDuration(startDate, endDate) + 1;
	}

	public void setEndDate(VDate endDate) {
		this.endDate = endDate;
		this.duration = VDate.getDuration(startDate, endDate) + 1;
	}

	public void setCyclePeriod(int cyclePeriod) {
		this.cyclePeriod = cyclePeriod;
	}

	/**
	 * Whether the date lies between start and end, both counted.
	 */
	public boolean contains(VDate date) {
		return date.compare(startDate) >= 0 && date.compare(endDate) <= 0;
	}
}
