/*
 * Shows a month calendar in a pager where the user picks a day, marks it as a period start or end,
 * and records symptoms for it. Page INIT_PAGE holds the current month and each page step moves one
 * month, so getDate derives the shown year and month from the page index. The pager adapter keeps
 * a map of built pages keyed by page number. getCalendarData or a day tap copies the active page's
 * list and adapter into the shared fields _periodData and _periodAdapter, which most other methods
 * read together with curPosition. Start and end taps first find the recorded periods around the
 * chosen day, then actionStart or actionEnd checks the spacing rules before PeriodDetailLogic
 * stores the change and refreshCalendar redraws the page.
 */
package com.obrabex.apps.periodhelper.period.calendar;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrabex.apps.matrix.common.BaseActivity;
import com.obrabex.apps.periodhelper.R;
import com.obrabex.apps.periodhelper.common.AppInfoModel;
import com.obrabex.apps.periodhelper.common.H5Business;
import com.obrabex.apps.periodhelper.common.dialog.GmqAlertDialog;
import com.obrabex.apps.periodhelper.period.model.PeriodModel;
import com.obrabex.apps.periodhelper.period.model.VDate;
import com.obrabex.apps.periodhelper.period.model.VPeriod;
import com.obrabex.apps.periodhelper.period.symptom.ItemSymptomEntity;
import com.obrabex.apps.periodhelper.period.symptom.PeriodSymptomDialog;
import com.obrabex.libs.Calendar.CalendarUtil;
import com.obrabex.libs.common.ui.Tip;
import com.obrabex.libs.common.util.SwitchLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Every click on the screen's buttons comes through onClick, which branches on the view id.
 */
public class PeriodDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = PeriodDetailActivity.class.getSimpleName();

	// 用于记录下划线当前所在的position
	private int curPosition;
	/**
	 * Index of the pager page shown. It is set to INIT_PAGE at start and updated on each page
	 * selection, and it serves as the page key for data lookups and for getPeriodList.
	 */
	private int curItem;

	private ViewPager _viewPager;

	/**
	 * Symptom list shown in the grid. The grid adapter and the symptom dialog both receive this
	 * same list object, so it is cleared and refilled rather than replaced.
	 */
	private List<ItemSymptomEntity> _symptomData;
	private PeriodDetailSymptomAdapter _symptomAdapter;

	/**
	 * Year and month of the page shown, rewritten by getDate on each page change; date is only set
	 * once, to today's day, in initData.
	 */
	private int year;
	private int month;
	private int date;

	/**
	 * True while the selected day is shown as a period end. Only changePeriodStopView sets it, and
	 * while it is true the stop icon shows a dialog instead of setting an end.
	 */
	private boolean _isEndCanSet;

	/**
	 * True while the start marker is lit; the begin button then deletes the period instead of
	 * adding one.
	 */
	private boolean _isStartLight;

	private ImageView period_begin_icon;

	private ImageView period_begin_cancel;

	private ImageView period_stop_icon;

	private TextView period_top_date;

	private GridView gridView_symptom;

	private RelativeLayout periodRecord;
	private RelativeLayout symptomRecord;
	private RelativeLayout backToday;
	private RelativeLayout backTodayLayout;

	private TextView periodSymptomUpdate = null;

	/**
	 * Page index of the current month. The pager opens here so earlier and later months are
	 * reachable by swiping, e.g. page 49 is last month and page 51 is next month.
	 */
	public static final int INIT_PAGE = 50;

	private PeriodDetailLogic _logic;

	/**
	 * Day cells of the page in use. The reference is swapped when another page becomes active, so
	 * writes through it land on that page's cells.
	 */
	private List<PeriodDetailData> _periodData;

	/**
	 * Adapter of the day grid on the active page, notified after _periodData changes.
	 */
	private PeriodDetailAdapter _periodAdapter;

	private PeriodDetailViewPagerAdapter _adapter;

	/**
	 * Shared model, used here to decide which periods count as records.
	 */
	PeriodModel _model;
	/**
	 * Date of the last tapped day, null until the first tap; when it lies outside the shown month
	 * the start and stop buttons ask the user to pick a day.
	 */
	private VDate curVdate;
	/**
	 * Today's date, built once in initData and used by back-today and the reselect check on page
	 * change.
	 */
	private VDate todayVdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_period_detail);
		init();
		// Runs after init so the layout the guide looks up is already set.
		checkAndShowGuide();
	}

	private void init() {
		initView();
		initData();
		_model = PeriodModel.getInstance();
		_model.init(this);

		// Starts with the recording rows visible, since the first page is the current month.
		showBackTodayButton(false);
	}

	private void initView() {
		ImageButton back = (ImageButton) findViewById(R.id.period_detail_title_btn_back);
		ImageView nextMonth = (ImageView) findViewById(R.id.period_detail_rightBtn);
		ImageView lastMonth = (ImageView) findViewById(R.id.period_detail_leftBtn);
		LinearLayout question = (LinearLayout) findViewById(R.id.period_detail_question);
		RelativeLayout period_begin_layout = (RelativeLayout) findViewById(R.id.period_begin_layout);
		LinearLayout period_add_symptom = (LinearLayout) findViewById(R.id.period_add_symptom);
		gridView_symptom = (GridView) findViewById(R.id.period_detail_symptom);
		period_begin_icon = (ImageView) findViewById(R.id.period_begin_icon);
		period_begin_cancel = (ImageView) findViewById(R.id.period_begin_cancel);
		period_stop_icon = (ImageView) findViewById(R.id.period_stop_icon);
		periodSymptomUpdate = (TextView) findViewById(R.id.period_add_symptom_text);
		backToday = (RelativeLayout) findViewById(R.id.period_detail_back_today);
		backTodayLayout = (RelativeLayout) findViewById(R.id.period_detail_bottom_layout);

		periodRecord = (RelativeLayout) findViewById(R.id.period_detail_period_record);
		symptomRecord = (RelativeLayout) findViewById(R.id.period_detail_symptom_record);

		_viewPager = (ViewPager) findViewById(R.id.period_detail_viewpager);
		period_top_date = (TextView) findViewById(R.id.period_detail_title);

		lastMonth.setOnClickListener(this);
		nextMonth.setOnClickListener(this);
		period_begin_layout.setOnClickListener(this);
		period_add_symptom.setOnClickListener(this);
		question.setOnClickListener(this);
		back.setOnClickListener(this);
		backToday.setOnClickListener(this);
		period_top_date.setOnClickListener(this);
		period_stop_icon.setOnClickListener(this);

		// A tap opens the symptom detail page for the entry at the same index in _symptomData, the
		// list backing the grid.
		gridView_symptom
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						SwitchLogger.e(TAG, "symptom is click");
						H5Business.goPeriodSymptomDetail(PeriodDetailActivity.this, _symptomData.get(position).getId());
					}

				});
	}

	/**
	 * With no symptoms the grid is hidden rather than shown empty, and the label switches to the
	 * add text.
	 */
	public void showSymptomUpdate(boolean isUpdate) {
		int resourceId = isUpdate ? R.string.period_detail_symptom_update
				: R.string.period_detail_symptom_add;
		if (isUpdate) {
			gridView_symptom.setVisibility(View.VISIBLE);
		} else {
			gridView_symptom.setVisibility(View.GONE);
		}
		String symptom = getResources().getString(resourceId);
		periodSymptomUpdate.setText(symptom);
	}
	
	
	private void initData() {
		
		// The logic object reports through getTodaySelect which cell of today's page holds today.
		_logic = new PeriodDetailLogic(this,
				new PeriodDetailLogic.CallBack() {

					@Override
					public void getTodaySelect(int position) {
						curPosition = position;
						_adapter.setCurSelectedItem(curPosition);
						// The lookup of the current month's page runs 200 ms later; if the page is
						// still missing from the adapter's map then, getCalendarData only logs and
						// the shared fields keep their values.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								getCalendarData(INIT_PAGE);
							}
						}, 200);
						
					}
				});

		
		// Today's date is read once here; the title and todayVdate come from it.
		year = CalendarUtil.getYear();
		month = CalendarUtil.getMonth();
		date = CalendarUtil.getDate();
		
		todayVdate = VDate.create(year, month, date);

		period_top_date.setText(year + "年" + month + "月");

		initCalendar();
		initSymptom();

		// Starts with the start marker off until a day is chosen.
		changePeriodBeginView(false);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Builds the pager and wires the day-tap and page-change listeners that keep the shared fields
	 * in step with what is shown.
	 */
	private void initCalendar() {
		_periodData = new ArrayList<PeriodDetailData>();

		_adapter = new PeriodDetailViewPagerAdapter(this, _logic,
				new PeriodDetailViewPagerAdapter.ClickListener() {

					@Override
					public void OnClick(int position, int cur_position,
							List<PeriodDetailData> data,
							PeriodDetailAdapter adapter) {
						SwitchLogger.e(TAG, "viewPagerPosition:" + position + ",gridViewPosition:" + cur_position);
						// Old symptoms are cleared first so the previous day's entries are not
						// left on screen.
						_symptomData.clear();
						_symptomAdapter.notifyDataSetChanged();
						// Adopts the tapped page's list and adapter as the shared ones, since the
						// tap may come from a page other than the last one looked up.
						_periodData = data;
						_periodAdapter = adapter;
						if (_periodData.get(cur_position).isPeriodStart()) {
							changePeriodBeginView(true);
						} else {
							changePeriodBeginView(false);
						}

						if (_periodData.get(cur_position).isPeriodEnd()) {
							changePeriodStopView(true);
						} else {
							changePeriodStopView(false);
						}

						curPosition = cur_position;
						// Built from the shown page's year and month. Later clicks compare it
						// with the shown year and month.
						curVdate = VDate.create(year, month, _periodData.get(curPosition).getDay());
						refreshSymptom();

						// Recording rows are hidden for a tapped day after today.
						if (isFuture()) {
							showBackTodayButton(true);
						} else {
							showBackTodayButton(false);
						}

					}
				});

		_viewPager.setAdapter(_adapter);

		_viewPager.setCurrentItem(INIT_PAGE);
		// The page-change listener is attached only after this, so curItem is set here directly.
		curItem = INIT_PAGE;

		_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				SwitchLogger.e(TAG, "onPageSelected,page:" + page);
				curItem = page;

				// Year and month must be derived before the title and data lookup, which both use
				// them.
				getDate(curItem);
				period_top_date.setText(year + "年" + month + "月");
				
				// Any page after the current month is wholly future, so the back-today bar
				// replaces the recording rows; a reselected day below can change this.
				if (curItem > INIT_PAGE) {
					showBackTodayButton(true);
				} else {
					showBackTodayButton(false);
				}
				
				// Runs only when this page is built; otherwise the shared fields still point at
				// the previous page.
				if (getCalendarData(curItem)) {
					// Swiping back to the chosen day's month highlights that day again, and the
					// bar then follows whether that day is after today.
					if (curVdate != null &&
							isDateInMonth(curVdate, year, month)) {
						for (int i = 0; i < _periodData.size(); i++) {
							if (_periodData.get(i).getDay() == curVdate.getDay()) {
								_periodData.get(i).setSelected(true);
								_periodAdapter.notifyDataSetChanged();
								if (curVdate.compare(todayVdate) <= 0) {
									showBackTodayButton(false);
								} else {
									showBackTodayButton(true);
								}
								break;
							}
						}
					} else {
						SwitchLogger.e(TAG, "set selected false");
						// The chosen day is not in this month, so no cell stays highlighted.
						for (int i = 0; i < _periodData.size(); i++) {
							_periodData.get(i).setSelected(false);
						}
						_periodAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}
	
	/**
	 * Looks up the entry stored under the page number as a string, e.g. "51", and on success makes
	 * its adapter and list the shared ones. Returns false and leaves the fields alone when that
	 * page is not built.
	 */
	private boolean getCalendarData(int page) {
		
		CalendarData calendarData = _adapter.getCalendarData().get(
				String.valueOf(page));
		if (calendarData != null) {
			_periodAdapter = calendarData.getAdapter();
			_periodData = calendarData.getData();
			return true;
		} else {
			SwitchLogger.e(TAG, "calendardata is null:" + page);
			return false;
		}
	}

	/**
	 * Rebuilds another page's day list, in this class always the one after the shown page, after a
	 * period change, since a period may run into it. It falls back to blank days when the logic
	 * returns null; if the page has no stored entry, nothing is updated.
	 */
	private void refreshPageCalendarData(int nextYear, int nextMonth, int nextPage) {
		List<PeriodDetailData> data = new ArrayList<PeriodDetailData>();
		List<PeriodDetailData> temp_data = _logic.getDate(nextYear,
				nextMonth, nextPage);
		if (temp_data == null) {
			temp_data = _logic.getBlankData(nextYear, nextMonth);
		}
		data.addAll(temp_data);
		
		CalendarData calendarData = _adapter
				.getCalendarData().get(
						String.valueOf(nextPage));
		
		if (calendarData == null) {
			SwitchLogger.d(TAG, "refresh page calendarData null");
			
		} else {
			calendarData.getAdapter().setData(data);
		}
	}

	/**
	 * Turns a page index into the shown year and month, counting whole years and leftover months
	 * from today's month. E.g. with today in month 11, page 53 gives duration 3 and month 14,
	 * which wraps to month 2 of the next year. With today in month 1, page 37 gives duration -13,
	 * one year back and month 0, which wraps to month 12 one more year back.
	 */
	public void getDate(int curItem) {

		int duration = curItem - INIT_PAGE;
		int durationYear = Math.abs(duration) / 12;
		int durationMonth = Math.abs(duration) % 12;
		int cYear = CalendarUtil.getYear();
		int cMonth = CalendarUtil.getMonth();

		// One wrap is enough because the leftover is under 12, so the month stays within -10 to 23
		// before wrapping.
		if (duration > 0) {
			cYear += durationYear;
			cMonth += durationMonth;
			if (cMonth > 12) {
				cYear++;
				cMonth -= 12;
			}
		} else {
			cYear -= durationYear;
			cMonth -= durationMonth;
			if (cMonth <= 0) {
				cYear--;
				cMonth += 12;
			}
		}

		year = cYear;
		month = cMonth;
	}

	/**
	 * Redraws the active page's markers. isGetNewData reloads the month from the logic,
	 * isSelectCur re-highlights curPosition, and isSelectToday moves the highlight to the cell
	 * whose day equals today's. The back-today bar here depends only on whether the shown month is
	 * after the current one.
	 */
	private void refreshCalendar(boolean isSelectToday, boolean isSelectCur, boolean isGetNewData) {
		SwitchLogger.e(TAG, "isSelectToday:" + isSelectToday + ",isSelectCur:" + isSelectCur + ",isGetNewData:" + isGetNewData);
		
		if (isGetNewData) {
			getPeriodData();
		}

		// Markers are cleared first so that, with neither select flag set, both end off.
		changePeriodBeginView(false);
		changePeriodStopView(false);

		if (isSelectCur) {
			_periodData.get(curPosition).setSelected(true);
			if (_periodData.get(curPosition).isPeriodStart()) {
				changePeriodBeginView(true);
			} else {
				changePeriodBeginView(false);
			}
			if (_periodData.get(curPosition).isPeriodEnd()) {
				changePeriodStopView(true);
			} else {
				changePeriodStopView(false);
			}
		}


		if (isSelectToday) {
			// The old highlight is dropped before the search; if no cell matches today's day,
			// curPosition keeps its value and that cell's markers are shown.
			_periodData.get(curPosition).setSelected(false);
			for (int i = 0; i < _periodData.size(); i++) {
				if (_periodData.get(i).getDay() == CalendarUtil.getDate()) {
					_periodData.get(i).setSelected(true);
					curPosition = i;
					_adapter.setCurSelectedItem(curPosition);
					break;
				}
			}

			if (_periodData.get(curPosition).isPeriodStart()) {
				changePeriodBeginView(true);
			} else {
				changePeriodBeginView(false);
			}
			if (_periodData.get(curPosition).isPeriodEnd()) {
				changePeriodStopView(true);
			} else {
				changePeriodStopView(false);
			}
		}
		
		if (year > CalendarUtil.getYear()
				|| (year == CalendarUtil.getYear() && month > CalendarUtil
						.getMonth())) {
			showBackTodayButton(true);
		} else {
			showBackTodayButton(false);
		}
		_periodAdapter.notifyDataSetChanged();
	}

	/**
	 * Loads the saved symptoms for the selected day of the shown month. A null or empty result
	 * leaves the list empty, so the grid hides and the label reads as add.
	 */
	private void refreshSymptom() {

		List<ItemSymptomEntity> temp = _logic.getSymptom(VDate.create(year,
				month, _periodData.get(curPosition).getDay()));
		SwitchLogger.e(TAG, "refreshSymptom,temp:" + temp);
		_symptomData.clear();
		if (temp != null && temp.size() > 0) {
			_symptomData.addAll(temp);
		} else {
			SwitchLogger.d(TAG, "there is no symptom cache");
		}

		boolean isUpdate = false;
		SwitchLogger.d(TAG, TAG + "  _symptomData 的个数："
				+ _symptomData.size());
		if (_symptomData.size() > 0) {
			isUpdate = true;
		}

		showSymptomUpdate(isUpdate);

		_symptomAdapter.notifyDataSetChanged();

	}

	private void initSymptom() {
		_symptomData = new ArrayList<ItemSymptomEntity>();
		_symptomAdapter = new PeriodDetailSymptomAdapter(this, _symptomData);
		gridView_symptom.setAdapter(_symptomAdapter);
	}

	/**
	 * The lit state shows the cancel mark and sets _isStartLight, which the begin tap uses to
	 * choose between delete and add.
	 */
	private void changePeriodBeginView(boolean isCanSet) {
		SwitchLogger.e(TAG, "changePeriodBeginView,isCanSet:" + isCanSet);

		if (isCanSet) {
			_isStartLight = true;
			period_begin_cancel.setVisibility(View.VISIBLE);
			period_begin_icon
					.setImageResource(R.drawable.period_begin_selected);
		} else {
			_isStartLight = false;
			period_begin_cancel.setVisibility(View.GONE);
			period_begin_icon.setImageResource(R.drawable.period_begin_normal);

		}
	}

	private void changePeriodStopView(boolean isCanSet) {
		SwitchLogger.e(TAG, "changePeriodStopView,isCanSet:" + isCanSet);

		if (isCanSet) {
			_isEndCanSet = true;
			period_stop_icon.setImageResource(R.drawable.period_stop_selected);
		} else {
			_isEndCanSet = false;
			period_stop_icon.setImageResource(R.drawable.period_stop_normal);
		}
	}

	/**
	 * Every exit reports RESULT_OK, whether or not anything changed.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	/**
	 * Checks a new start day against the period before it and the one after it, then moves the
	 * later period's start, adds a new period, or rejects. A duration of 5 or less from the
	 * earlier period's end shows the too-often dialog. On or before the later start, a duration
	 * from 1 to 13 minus the default length moves that start, e.g. 1 to 8 with default 5. Inside
	 * the later period the range is 1 to default minus 2, e.g. 1 to 3. A new period is added only
	 * when both sides allow it.
	 */
	private void actionStart(VDate vDate, VPeriod beforeVperiod, VPeriod lastVPeriod) {

		boolean beforeDistanceEnable = false;
		boolean lastDistanceEnable = false;
		// The model is fetched here for its default period length.
		PeriodModel model = PeriodModel.getInstance();
		model.init(this);


		if (beforeVperiod != null) {
			if (vDate.compare(beforeVperiod.getEndDate()) > 0) {
				int duration = VDate.getDuration(vDate, beforeVperiod.getEndDate());
				if (duration <= 5) {
					showOftenDialog(R.string.period_detail_period_often);
					return;
				} else {
					beforeDistanceEnable = true;
				}
			} else {
				// A day on or before the earlier period's end leaves beforeDistanceEnable false,
				// so no period is added.
				SwitchLogger.w(TAG, "actionStart error,before error");
			}
		} else {
			beforeDistanceEnable = true;
		}


		if (lastVPeriod != null) {
			// A day after the later period's end leaves lastDistanceEnable false, so nothing is
			// added.
			if (vDate.compare(lastVPeriod.getEndDate()) <= 0) {
				int duration = VDate.getDuration(vDate, lastVPeriod.getStartDate());
				int defaultDuration = model.getDefaultDuration();

				if (vDate.compare(lastVPeriod.getStartDate()) <= 0) {

					if (duration >= 1 && duration < 14 - defaultDuration) {
						setPeriodStart(vDate, lastVPeriod);
						return;
					} else {
						lastDistanceEnable = true;
					}
				} else {
					if (duration >= 1 && duration < defaultDuration - 1) {
						setPeriodStart(vDate, lastVPeriod);
						return;
					} else {
						// Turns off the marker that the tap lit before these checks.
						Tip.show(this, "设置开始时间超出范围");
						changePeriodBeginView(false);
					}
				}
			}
		} else {
			lastDistanceEnable = true;
		}

		if (beforeDistanceEnable && lastDistanceEnable) {
			addNewPeriod();
		}

	}

	/**
	 * Checks an end day against the periods around it. A later period whose start is a duration of
	 * 5 or less away shows the too-often dialog. An earlier start a duration of 1 to 13 away moves
	 * that period's end here, and more than 13 shows the not-remember dialog, e.g. 14. When
	 * neither side matches, the cannot-set-end dialog is shown.
	 */
	private void actionEnd(VDate vDate, VPeriod beforeVPeriod,
			VPeriod lastVPeriod) {

		boolean beforeDistanceEnable = false;
		boolean lastDistanceEnable = false;


		if (lastVPeriod != null) {

			if (vDate.compare(lastVPeriod.getStartDate()) <= 0) {
				int duration = VDate.getDuration(vDate,
						lastVPeriod.getStartDate());
				if (duration <= 5) {
					showOftenDialog(R.string.period_detail_period_often);
					return;
				} else {
					lastDistanceEnable = true;
				}
			} else {
				// A later period already started before the day leaves lastDistanceEnable false,
				// so the final dialog is skipped.
				SwitchLogger.w(TAG, "actionEnd error,last error");
			}
		} else {
			lastDistanceEnable = true;
		}


		if (beforeVPeriod != null) {
			int duration = VDate.getDuration(vDate,
					beforeVPeriod.getStartDate());
			if (1 <= duration && duration <= 13) {
				setPeriodEnd(vDate, beforeVPeriod);
				return;
			} else if (duration > 13) {
				showOftenDialog(R.string.period_detail_not_remember);
				return;
			} else {
				beforeDistanceEnable = true;
			}
		} else {
			beforeDistanceEnable = true;
		}
		
		if (beforeDistanceEnable && lastDistanceEnable) {
			showOftenDialog(R.string.period_detail_cant_set_end);
		}

		
	}

	/**
	 * Only year and month are compared; the day is ignored.
	 */
	private boolean isDateInMonth(VDate vDate, int year, int month) {
		return vDate.getYear() == year
				&& vDate.getMonth() == month;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.period_detail_title_btn_back :
				finish();
				break;

			case R.id.period_detail_leftBtn :
				// The arrows only move the pager; onPageSelected then updates the month, title and
				// shared data.
				_viewPager.setCurrentItem(curItem - 1, true);

				break;

			case R.id.period_detail_rightBtn :
				_viewPager.setCurrentItem(curItem + 1, true);
				break;

			case R.id.period_detail_question :
				H5Business.goWorkExplain(this);
				break;

			case R.id.period_begin_layout :
				// 当点击的date不在当前月内，提示：选择日期
				if (curVdate != null && !isDateInMonth(curVdate, year, month)) {
					Tip.show(this, "您还没有选择日期哦~");
				} else {
					// 点亮
					if (_isStartLight) {
						SwitchLogger.e(TAG, "start 1");
						// 熄灭当前按钮，删除周期表，修改其他所属的周期表，刷新所有
						changePeriodBeginView(false);
						// The delete is keyed by day and page. The page then reloads with
						// curPosition highlighted, and the next page is rebuilt in case the
						// removed period ran into it.
						_logic.deletePeriod(
								_periodData.get(curPosition).getDay(), curItem);
						refreshCalendar(false, true, true);

						refreshPageCalendarData(year, month + 1, curItem + 1);
						refreshSymptom();
					} else {
						SwitchLogger.e(TAG, "start 2");
						// Without day data there is no cell to mark.
						if (_periodData == null || _periodData.size() <= 0) {

							return;
						}

						// The marker is lit before the checks; showOftenDialog, the out-of-range
						// branch and a failed save turn it back off.
						changePeriodBeginView(true);

						// A month with no periods at all lets any day start a new one.
						List<VPeriod> periodList = _logic.getPeriodList(curItem);
						if (periodList == null || periodList.size() == 0) {
							addNewPeriod();
						} else {
							VDate targetVDate = VDate.create(year, month,
									_periodData.get(curPosition).getDay());
							VPeriod beforeVperiod = null;
							VPeriod lastVPeriod = null;

							ArrayList<VPeriod> tempList = new ArrayList<VPeriod>();

							// 获取月份content，只保留与当前月份有交集的月份
							for (int j = 0; j < periodList.size(); j++) {
								VPeriod vPeriod = periodList.get(j);
								// A period is kept when its start or end falls in the shown month
								// and the model counts it as a record; kept periods stay in
								// getPeriodList's order.
								if ((isDateInMonth(vPeriod.getStartDate(), year, month)
										|| isDateInMonth(vPeriod.getEndDate(), year, month))
										&& _model.isPeriodRecord(vPeriod)) {
									tempList.add(vPeriod);
								}
							}
							if (tempList.size() <= 0) {
								addNewPeriod();
								// Leaves the switch, so actionStart is not reached.
								break;
							} else {
								int i = 0;
								// Finds the first kept period whose end is on or after the day. If
								// it is the first in the list no earlier period is passed: with A
								// then B and a day before A's end, lastVPeriod is A and
								// beforeVperiod null. Otherwise the period before it becomes
								// beforeVperiod; a day after every end gives the last period as
								// beforeVperiod and no later one.
								for (i = 0; i < tempList.size(); i++) {
									VPeriod vPeriod = tempList.get(i);
									if (targetVDate.compare(vPeriod
											.getEndDate()) <= 0) {
										beforeVperiod = null;
										lastVPeriod = tempList.get(i);
										break;
									} else {
										beforeVperiod = vPeriod;
										if (i < tempList.size() - 1) {
											VPeriod lVPeriod = tempList
													.get(i + 1);
											if (targetVDate
													.compare(lVPeriod.getEndDate()) <= 0) {
												lastVPeriod = lVPeriod;
												break;
											}
										} else {
											lastVPeriod = null;
											break;
										}
									}
								}

								if (i >= tempList.size()) {
									beforeVperiod = null;
									lastVPeriod = tempList.get(tempList.size() - 1);
								}
							}

							actionStart(targetVDate, beforeVperiod, lastVPeriod);
						}

					}
				}

				break;

			case R.id.period_stop_icon :

				if (curVdate != null && !isDateInMonth(curVdate, year, month)) {
					Tip.show(this, "您还没有选择日期哦~");
				} else {
					SwitchLogger.e(TAG, "_isEndCanSet:" + _isEndCanSet);


					// An end already marked cannot be removed here, so a dialog explains that
					// instead.
					if (_isEndCanSet) {
						showOftenDialog(R.string.period_detail_cant_cancel);
					} else {
						if (isFuture()) {
							Tip.show(this, "不能记录未来~");
						} else {
							// With no periods at all the tap does nothing.
							List<VPeriod> periodList = _logic.getPeriodList(curItem);

							if (periodList == null || periodList.size() == 0) {
								// 没有任何记录
							} else {
								VDate targetVDate = VDate.create(year, month,
										_periodData.get(curPosition).getDay());
								VPeriod beforeVperiod = null;
								VPeriod lastVPeriod = null;

								ArrayList<VPeriod> tempList = new ArrayList<VPeriod>();

								// 获取月份content，只保留与当前月份有交集的月份
								for (int j = 0; j < periodList.size(); j++) {
									VPeriod vPeriod = periodList.get(j);

									if ((isDateInMonth(vPeriod.getStartDate(),	year, month)
											|| isDateInMonth(vPeriod.getEndDate(), year, month))
											&& _model.isPeriodRecord(vPeriod)) {
										tempList.add(vPeriod);
									}
								}

								int i = 0;
								// Same walk as for a start but by start dates with a strict
								// comparison: the first period starting after the day becomes
								// lastVPeriod and the one before it beforeVperiod.
								for (i = 0; i < tempList.size(); i++) {
									VPeriod vPeriod = tempList.get(i);
									if (targetVDate.compare(vPeriod
											.getStartDate()) < 0) {
										beforeVperiod = null;
										lastVPeriod = tempList.get(i);
										break;
									} else {
										beforeVperiod = vPeriod;
										if (i < tempList.size() - 1) {
											VPeriod lVPeriod = tempList
													.get(i + 1);
											if (targetVDate.compare(lVPeriod
													.getStartDate()) < 0) {
												lastVPeriod = lVPeriod;
												break;
											}
										} else {
											lastVPeriod = null;
											break;
										}
									}
								}

								// Reached only when no period of this month was kept; both stay
								// null, so actionEnd shows the cannot-set-end dialog.
								if (i >= tempList.size()) {
									beforeVperiod = null;
									if (tempList.size() > 0) {
										lastVPeriod = tempList.get(tempList.size() - 1);
									} else {
										lastVPeriod = null;
									}
								}

								actionEnd(targetVDate, beforeVperiod, lastVPeriod);
							}

						}

					}
				}

				break;
			case R.id.period_add_symptom :

				if (isFuture()) {
					Tip.show(this, "不能记录未来~");
				} else {
					// The dialog receives the same list the grid shows.
					PeriodSymptomDialog symptom = new PeriodSymptomDialog(
							this, _symptomData, new PeriodSymptomDialog.Callback() {

								@Override
								public void onSubmit(List<ItemSymptomEntity> list) {
									// A null result only switches the label and hides the grid;
									// the list and saved data stay as they were.
									if (list == null) {
										showSymptomUpdate(false);
									} else {
										SwitchLogger.e(TAG, "PeriodSymptomDialog,list: " + list.size());
										if (list.size() > 0) {
											showSymptomUpdate(true);
										} else {
											showSymptomUpdate(false);
										}
										_symptomData.clear();
										_symptomData.addAll(list);
										_symptomAdapter.notifyDataSetChanged();
										// Saved under the shown year and month and the selected
										// day; the cell's record flag then follows whether any
										// symptom remains.
										_logic.saveSymptom(year, month,	_periodData.get(curPosition).getDay(), _symptomData);

										if (list.size() > 0) {
											_periodData
													.get(curPosition)
													.setHasRecord(
															true);
										} else {
											_periodData
													.get(curPosition)
													.setHasRecord(
															false);
										}
										_periodAdapter.notifyDataSetChanged();
									}
								}
							});
					symptom.show();
				}

				break;

			case R.id.period_detail_back_today :
				// Jumps to the current month without animation, then moves the highlight to
				// today's cell and reloads its symptoms.
				_viewPager.setCurrentItem(INIT_PAGE, false);
				curVdate = todayVdate;
				refreshCalendar(true, false, false);
				refreshSymptom();
				_periodAdapter.notifyDataSetChanged();
				break;
		}
	}

	/**
	 * Compares the selected day in the shown month with today. If either date cannot be built, the
	 * day counts as future, which blocks recording.
	 */
	private boolean isFuture() {
		VDate targetDate = VDate.create(year, month,
				_periodData.get(curPosition).getDay());
		VDate curDate = VDate.create(CalendarUtil.getYear(),
				CalendarUtil.getMonth(), CalendarUtil.getDate());
		if (targetDate == null || curDate == null) {
			SwitchLogger.e(TAG, "isFuture targetDate null or curDate null,target day:" + _periodData.get(curPosition).getDay());
			return true;
		} else {
			SwitchLogger.e(TAG,
					"是否在未来, "
							+ "target: " + targetDate.getMonth() + "," + targetDate.getDay()
							+ ",curDate: " + curDate.getMonth() + ","+ curDate.getDay());
			return targetDate.compare(curDate) > 0;
		}
	}

	/**
	 * Shows a one-button alert with the given string resource.
	 */
	private void showOftenDialog(int stringId) {
		GmqAlertDialog alertDialog = new GmqAlertDialog(
				PeriodDetailActivity.this, getResources().getString(stringId),
				"确 定", null, new GmqAlertDialog.Callback() {

					@Override
					public boolean onOk() {
						return false;
					}

					@Override
					public void onCancel() {

					}
				});
		alertDialog.show();
		// Every dialog shown here also shows the start marker as the selected day is. This undoes
		// the optimistic lighting done before validation.
		changePeriodBeginView(_periodData.get(curPosition).isPeriodStart());
	}

	private void setPeriodEnd(VDate vDate, VPeriod period) {
		SwitchLogger.e(TAG, "setperiod end");

		// The following page is captured now, so onSucc rebuilds the page after the one shown at
		// the time of the tap.
		final int nextPage = curItem + 1;
		final int nextMonth = month + 1;
		final int nextYear = year;
		_logic.setPeriodEndDate(vDate, period, new PeriodDetailLogic.SetCallBack() {

			@Override
			public void onSucc() {
				refreshPageCalendarData(nextYear, nextMonth, nextPage);
			}

			@Override
			public void onFail() {

			}
		});
		// The redraw runs right after the save call, without waiting for its callback.
		refreshCalendar(false, true, true);
	}

	private void setPeriodStart(VDate vDate, VPeriod period) {

		final int nextPage = curItem + 1;
		final int nextMonth = month + 1;
		final int nextYear = year;

		_logic.setPeriodStartDate(vDate, period, new PeriodDetailLogic.SetCallBack() {

			@Override
			public void onSucc() {
				refreshPageCalendarData(nextYear, nextMonth, nextPage);
			}

			@Override
			public void onFail() {
				// A failed start save turns the lit marker off.
				changePeriodBeginView(false);
			}
		});
		refreshCalendar(false, true, true);
	}

	/**
	 * Starts a new period on the selected day. On success the start marker lights and the next
	 * page is rebuilt; on failure the marker turns off.
	 */
	private void addNewPeriod() {
		SwitchLogger.e(TAG, "addNewPeriod");
		final int nextPage = curItem + 1;
		final int nextMonth = month + 1;
		final int nextYear = year;

		_logic.addPeriodStartDate(year, month, _periodData.get(curPosition)
				.getDay(), new PeriodDetailLogic.SetCallBack() {

			@Override
			public void onSucc() {
				changePeriodBeginView(true);

				refreshPageCalendarData(nextYear, nextMonth, nextPage);
			}

			@Override
			public void onFail() {
				changePeriodBeginView(false);
			}
		});

		refreshCalendar(false, true, true);
	}

	/**
	 * Reloads the shown month into the existing list object instead of replacing it, falling back
	 * to blank days when the logic returns null.
	 */
	private void getPeriodData() {
		_periodData.clear();

		List<PeriodDetailData> temp_periodData = _logic.getDate(year, month, curItem);
		if (temp_periodData == null) {
			temp_periodData = _logic.getBlankData(year, month);
		}
		_periodData.addAll(temp_periodData);
	}

	/**
	 * The bar and the two recording rows are never visible together.
	 */
	private void showBackTodayButton(boolean isShow) {
		SwitchLogger.e(TAG, "showBackTodayButton: " + isShow);
		if (isShow) {
			backTodayLayout.setVisibility(View.VISIBLE);
			periodRecord.setVisibility(View.GONE);
			symptomRecord.setVisibility(View.GONE);
		} else {
			backTodayLayout.setVisibility(View.GONE);
			periodRecord.setVisibility(View.VISIBLE);
			symptomRecord.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The guide shows on first use. setFirstUseExcute is called as soon as it appears.
	 */
	private void checkAndShowGuide() {
		boolean hasShowYimaGuide = !AppInfoModel.getInstance(this).isFirstUse();
		if (!hasShowYimaGuide) {
			final LinearLayout guideLayout = (LinearLayout) findViewById(R.id.yima_detail_guide_layout);
			guideLayout.setVisibility(View.VISIBLE);
			// A tap anywhere on the guide only hides it.
			guideLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					guideLayout.setVisibility(View.GONE);
				}
			});
			AppInfoModel.getInstance(this).setFirstUseExcute();
		}
	}

}
