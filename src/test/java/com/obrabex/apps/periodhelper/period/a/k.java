package com.obrabex.apps.periodhelper.period.a;

import java.io.Serializable;

/** The old version's period, as its data files name it. */
public class k implements Serializable {

	private static final long serialVersionUID = 1L;

	public j startDate;
	public j endDate;
	public int duration;
	public int cyclePeriod;
}
