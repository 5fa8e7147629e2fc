package com.obrabex.apps.periodhelper.period.a;

import java.io.Serializable;

/** The old version's date, as its data files name it. */
public class j implements Serializable {

	private static final long serialVersionUID = 1L;

	public int year;
	public int month;
	public int day;
	public boolean initialized;
}
