/*
 * Pages a calendar month by month: page INIT_PAGE is this month and each page before or after it
 * is one month back or ahead. A page's cells and grid adapter are cached in _calendarData while
 * the pager holds the page, dropped in destroyItem, and rebuilt from PeriodDetailLogic when the
 * page is instantiated again, so it shows the model's latest data. Taps select a cell, redraw the
 * page, and report the page, position, cells and adapter to the listener.
 */
package com.obrabex.apps.periodhelper.period.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obrabex.apps.periodhelper.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The month pages. A page is kept, with its cells, under String.valueOf(page) while the pager holds
 * it, and built again from the model when it comes back.
 */
public class PeriodDetailViewPagerAdapter extends PagerAdapter {

	public interface ClickListener {
		void OnClick(int position, int cur_position, List<PeriodDetailData> data,
				PeriodDetailAdapter adapter);
	}

	/**
	 * Pages run from 0 to 2×INIT_PAGE−1, covering INIT_PAGE months back through INIT_PAGE−1 months
	 * ahead of this month.
	 */
	private static final int PAGE_COUNT = PeriodDetailActivity.INIT_PAGE * 2;

	private final Context _context;
	private final PeriodDetailLogic _logic;
	private final ClickListener _listener;
	/**
	 * Keyed by String.valueOf(page); getCalendarData exposes this live map, not a copy.
	 */
	private final HashMap<String, CalendarData> _calendarData = new HashMap<String, CalendarData>();
	/**
	 * One position shared by all pages, with −1 meaning none.
	 */
	private int _curSelectedItem = -1;

	public PeriodDetailViewPagerAdapter(Context context, PeriodDetailLogic logic, ClickListener listener) {
		_context = context;
		_logic = logic;
		_listener = listener;
	}

	public HashMap<String, CalendarData> getCalendarData() {
		return _calendarData;
	}

	/**
	 * The cell the activity has selected; a tap on another cell unselects it.
	 */
	public void setCurSelectedItem(int position) {
		_curSelectedItem = position;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so comparing by identity
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int page) {
		CalendarData calendarData = _calendarData.get(String.valueOf(page));
		if (calendarData == null) {
			Calendar month = PeriodDetailLogic.getPageMonth(page);
			int year = month.get(Calendar.YEAR);
			int monthOfYear = month.get(Calendar.MONTH) + 1;
			List<PeriodDetailData> data = new ArrayList<PeriodDetailData>();
			// The adapter and CalendarData share this one list, so filling it below also fills the
			// adapter.
			PeriodDetailAdapter adapter = new PeriodDetailAdapter(_context, data);
			calendarData = new CalendarData(adapter, data);
			// Stored before getDate runs, so the entry already exists when getDate calls
			// getTodaySelect during the build.
			_calendarData.put(String.valueOf(page), calendarData);
			List<PeriodDetailData> built = _logic.getDate(year, monthOfYear, page);
			// getDate returns null while the model has no record, and the page then shows the bare
			// month.
			data.addAll(built != null ? built : _logic.getBlankData(year, monthOfYear));
		}

		final CalendarData pageData = calendarData;
		// A new view is inflated each time, but its grid is bound to the cached adapter.
		View view = LayoutInflater.from(_context).inflate(R.layout.item_period_detail_viewpager, container, false);
		GridView grid = (GridView) view.findViewById(R.id.period_detail_gridview);
		grid.setAdapter(pageData.getAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
				List<PeriodDetailData> data = pageData.getData();
				// Taps on padding cells change nothing and are not reported.
				if (data.get(position).getDay() == 0) {
					return;
				}
				// The stored position may come from another page with more cells, for example 41
				// on a 42-cell page while this page has 35, so it is checked before being cleared.
				if (_curSelectedItem >= 0 && _curSelectedItem < data.size()) {
					data.get(_curSelectedItem).setSelected(false);
				}
				data.get(position).setSelected(true);
				_curSelectedItem = position;
				pageData.getAdapter().notifyDataSetChanged();
				// Reported after the selection changes and the grid redraws.
				_listener.OnClick(page, position, data, pageData.getAdapter());
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int page, Object object) {
		container.removeView((View) object);
		// Removing the entry means a returning page is rebuilt from the model rather than shown
		// from stale cells.
		_calendarData.remove(String.valueOf(page));
	}
}
