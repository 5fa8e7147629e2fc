package com.obrabex.apps.periodhelper.period.calendar;

import android.content.Context;

import com.obrabex.apps.periodhelper.period.model.PeriodModel;
import com.obrabex.apps.periodhelper.period.model.VDate;
import com.obrabex.apps.periodhelper.period.model.VPeriod;
import com.obrabex.apps.periodhelper.period.symptom.ItemSymptomEntity;
import com.obrabex.libs.Calendar.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Builds the month pages from PeriodModel and makes the calendar's changes to it. Page
 * PeriodDetailActivity.INIT_PAGE is this month; a month above 12 runs into the next year.
 */
public class PeriodDetailLogic {

	public interface CallBack {
		void getTodaySelect(int position);
	}

	public interface SetCallBack {
		void onSucc();

		void onFail();
	}

	private static final int DAYS_IN_WEEK = 7;

	private final PeriodModel _model;
	private final CallBack _callBack;
	private boolean _todaySelected = false;

	public PeriodDetailLogic(Context context, CallBack callBack) {
		_model = PeriodModel.getInstance();
		_model.init(context);
		_callBack = callBack;
	}

	/**
	 * The first day of the page's month.
	 */
	public static Calendar getPageMonth(int page) {
		return firstOfMonth(CalendarUtil.getYear(), CalendarUtil.getMonth() + page - PeriodDetailActivity.INIT_PAGE);
	}

	/**
	 * The page's cells with the model's periods; null while the model has no record. The first
	 * build of this month's page selects today and reports it through getTodaySelect.
	 */
	public List<PeriodDetailData> getDate(int year, int month, int page) {
		if (!_model.isInitialize()) {
			return null;
		}
		List<PeriodDetailData> data = getBlankData(year, month);
		Calendar first = firstOfMonth(year, month);
		VDate monthStart = toVDate(first);
		List<VPeriod> periods = getPeriodList(first);
		int todayIndex = -1;

		for (int i = 0; i < data.size(); i++) {
			PeriodDetailData cell = data.get(i);
			if (cell.getDay() == 0) {
				continue;
			}
			VDate date = monthStart.addDays(cell.getDay() - 1);
			for (VPeriod period : periods) {
				if (!period.contains(date)) {
					continue;
				}
				boolean isRecord = _model.isPeriodRecord(period);
				cell.setState(isRecord ? PeriodDetailData.STATE_PERIOD : PeriodDetailData.STATE_FORECAST);
				cell.setPeriodStart(isRecord && period.getStartDate().compare(date) == 0);
				cell.setPeriodEnd(isRecord && period.getEndDate().compare(date) == 0);
			}
			if (cell.getState() == PeriodDetailData.STATE_NONE
					&& _model.getPeriodState(date) == PeriodModel.STATE_EASY_PREGNANCY) {
				cell.setState(PeriodDetailData.STATE_EASY_PREGNANCY);
			}
			cell.setHasRecord(!_model.getSymptoms(date).isEmpty());
			if (cell.isToday()) {
				todayIndex = i;
			}
		}

		if (page == PeriodDetailActivity.INIT_PAGE && todayIndex >= 0 && !_todaySelected) {
			_todaySelected = true;
			data.get(todayIndex).setSelected(true);
			_callBack.getTodaySelect(todayIndex);
		}
		return data;
	}

	/**
	 * The month's cells, weeks from Sunday, with no period shown.
	 */
	public List<PeriodDetailData> getBlankData(int year, int month) {
		Calendar first = firstOfMonth(year, month);
		List<PeriodDetailData> data = new ArrayList<PeriodDetailData>();
		for (int i = Calendar.SUNDAY; i < first.get(Calendar.DAY_OF_WEEK); i++) {
			data.add(new PeriodDetailData(0));
		}
		boolean isThisMonth = first.get(Calendar.YEAR) == CalendarUtil.getYear()
				&& first.get(Calendar.MONTH) + 1 == CalendarUtil.getMonth();
		int days = first.getActualMaximum(Calendar.DATE);
		for (int day = 1; day <= days; day++) {
			PeriodDetailData cell = new PeriodDetailData(day);
			cell.setToday(isThisMonth && day == CalendarUtil.getDate());
			data.add(cell);
		}
		while (data.size() % DAYS_IN_WEEK != 0) {
			data.add(new PeriodDetailData(0));
		}
		return data;
	}

	/**
	 * Records and predictions touching the page's month, by start date.
	 */
	public List<VPeriod> getPeriodList(int page) {
		return getPeriodList(getPageMonth(page));
	}

	private List<VPeriod> getPeriodList(Calendar first) {
		VDate monthStart = toVDate(first);
		return _model.getPeriodList(monthStart, monthStart.addDays(first.getActualMaximum(Calendar.DATE) - 1));
	}

	public void addPeriodStartDate(int year, int month, int day, SetCallBack callBack) {
		VDate date = VDate.create(year, month, day);
		if (date == null) {
			callBack.onFail();
			return;
		}
		_model.addPeriod(date);
		callBack.onSucc();
	}

	public void setPeriodStartDate(VDate date, VPeriod period, SetCallBack callBack) {
		if (date == null || !_model.isPeriodRecord(period)) {
			callBack.onFail();
			return;
		}
		_model.setPeriodStart(period, date);
		callBack.onSucc();
	}

	public void setPeriodEndDate(VDate date, VPeriod period, SetCallBack callBack) {
		if (date == null || !_model.isPeriodRecord(period)) {
			callBack.onFail();
			return;
		}
		_model.setPeriodEnd(period, date);
		callBack.onSucc();
	}

	/**
	 * Removes the record that starts on that day of the page's month.
	 */
	public void deletePeriod(int day, int page) {
		_model.deletePeriod(toVDate(getPageMonth(page)).addDays(day - 1));
	}

	public List<ItemSymptomEntity> getSymptom(VDate date) {
		if (date == null) {
			return null;
		}
		return _model.getSymptoms(date);
	}

	public void saveSymptom(int year, int month, int day, List<ItemSymptomEntity> symptoms) {
		VDate date = VDate.create(year, month, day);
		if (date != null) {
			_model.saveSymptoms(date, symptoms);
		}
	}

	/**
	 * The first day of the month; a month outside 1-12 runs into the next or previous year.
	 */
	private static Calendar firstOfMonth(int year, int month) {
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year, month - 1, 1);
		return first;
	}

	private static VDate toVDate(Calendar calendar) {
		return VDate.create(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DATE));
	}
}
