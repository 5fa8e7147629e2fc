package com.obrabex.apps.periodhelper.period.calendar;

import java.util.List;

/**
 * A built month page: its cells and the grid adapter that shows them.
 */
public class CalendarData {

	private final PeriodDetailAdapter adapter;
	private final List<PeriodDetailData> data;

	public CalendarData(PeriodDetailAdapter adapter, List<PeriodDetailData> data) {
		this.adapter = adapter;
		this.data = data;
	}

	public PeriodDetailAdapter getAdapter() {
		return adapter;
	}

	public List<PeriodDetailData> getData() {
		return data;
	}
}
