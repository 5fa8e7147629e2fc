/*
 * Serializable period holder with start and end dates, a duration and a cycle length.
 * convertToVPeriod builds a VPeriod from these fields, converting both dates through
 * CompatVDate.convertToVDate.
 */
package com.obrabex.apps.periodhelper.period.model.compatible;

import com.obrabex.apps.periodhelper.period.model.VPeriod;

import java.io.Serializable;

public class CompatVPeriod implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private CompatVDate startDate;
	private CompatVDate endDate;
	private int duration;
	private int cyclePeriod;
	
	public int getDuration() {
		return duration;
	}
	
	public CompatVDate getStartDate() {
		return startDate;
	}
	
	public CompatVDate getEndDate() {
		return endDate;
	}

	public int getCyclePeriod() {
		return cyclePeriod;
	}
	
	public static VPeriod convertToVPeriod(CompatVPeriod compatObj) {
		CompatVDate compatStartDate = compatObj.getStartDate();
		CompatVDate compatEndDate = compatObj.getEndDate();
		// The end date goes last in the constructor, after the duration and the cycle length, not
		// next to the start date.
		return new VPeriod(CompatVDate.convertToVDate(compatStartDate),
				compatObj.getDuration(), compatObj.getCyclePeriod(),
				CompatVDate.convertToVDate(compatEndDate));
	}
}
