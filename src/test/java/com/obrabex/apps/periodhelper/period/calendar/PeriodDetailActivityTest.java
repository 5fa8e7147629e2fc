package com.obrabex.apps.periodhelper.period.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrabex.apps.periodhelper.R;
import com.obrabex.apps.periodhelper.TestSupport;
import com.obrabex.apps.periodhelper.common.browser.BrowserActivity;
import com.obrabex.apps.periodhelper.period.model.PeriodModel;
import com.obrabex.apps.periodhelper.period.model.VDate;
import com.obrabex.apps.periodhelper.period.model.VPeriod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/**
 * The calendar (jobs J4-J7): month pages, period start and end markers, and symptoms, run from
 * the activity with taps on its views. Records lie on last month's page, so every day is past.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodDetailActivityTest {

	private PeriodDetailActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		// the calendar opens from home once a period is set: one record, last month from the 5th
		PeriodModel.getInstance().init(RuntimeEnvironment.getApplication());
		PeriodModel.getInstance().addPeriod(lastMonth(5));
	}

	@Test
	public void monthPagesShowTodayAndTheNextMonth() {
		start();
		View guide = activity.findViewById(R.id.yima_detail_guide_layout);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());

		Calendar month = Calendar.getInstance();
		int today = month.get(Calendar.DATE);
		assertPage(month, 50);
		assertTrue(selected(today));
		assertEquals(View.GONE, activity.findViewById(R.id.period_detail_bottom_layout).getVisibility());

		// next month: in December the year runs on
		click(R.id.period_detail_rightBtn);
		month.add(Calendar.MONTH, 1);
		assertPage(month, 51);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.period_detail_bottom_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.period_detail_period_record).getVisibility());

		tap(1);
		click(R.id.period_detail_back_today);
		month.add(Calendar.MONTH, -1);
		assertPage(month, 50);
		assertTrue(selected(today));
		// the start marker acts on today, selected again
		click(R.id.period_begin_layout);
		assertBeginLit(true);

		// the guide shows once
		activity.finish();
		start();
		assertEquals(View.GONE, activity.findViewById(R.id.yima_detail_guide_layout).getVisibility());
	}

	@Test
	public void startAndEndMarkersRecordPeriods() {
		start();
		click(R.id.period_detail_leftBtn);

		// three days after the record's end: too often, nothing recorded, marker off
		tap(12);
		click(R.id.period_begin_layout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.period_detail_period_often),
				((TextView) dialog.findViewById(R.id.dialog_common_msg)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_common_cancel).getVisibility());
		assertBeginLit(false);
		assertEquals("5..9", records());
		dialog.findViewById(R.id.dialog_common_ok).performClick();
		assertFalse(dialog.isShowing());

		// an end six days after the start
		tap(11);
		click(R.id.period_stop_icon);
		assertEquals("5..11", records());
		assertEquals(R.color.red_normal, cellColour(10));
		assertMarker(11, R.drawable.period_over);
		assertMarker(9, 0);
		// a start too far into the record: a tip, the marker off, nothing moved
		click(R.id.period_begin_layout);
		assertBeginLit(false);
		assertEquals("5..11", records());

		// a start on a day without records: a new period of the default duration
		tap(22);
		click(R.id.period_begin_layout);
		assertEquals("5..11 22..28", records());
		assertBeginLit(true);
		assertMarker(22, R.drawable.period_start);
		assertEquals(R.color.red_normal, cellColour(26));

		// an end on the lit start is refused and the start stays lit; cancelled: the record is deleted
		tap(5);
		click(R.id.period_stop_icon);
		assertBeginLit(true);
		click(R.id.period_begin_layout);
		assertBeginLit(false);
		assertMarker(5, 0);
		assertEquals(R.color.cell_normal, cellColour(8));

		// this month's page follows: a period predicted a cycle after the new record
		click(R.id.period_detail_rightBtn);
		assertEquals(R.color.light_red, cellColour(lastMonth(22).addDays(28).getDay()));
		// and the next, built before the changes, is built again
		click(R.id.period_detail_rightBtn);
		assertEquals(R.color.light_red, cellColour(lastMonth(22).addDays(56).getDay()));

		// what the model kept in its file
		PeriodModel.destroy();
		PeriodModel.getInstance().init(RuntimeEnvironment.getApplication());
		assertEquals("22..28", records());
	}

	@Test
	public void symptomsAreRecordedForADay() {
		start();
		click(R.id.period_detail_leftBtn);
		tap(20);
		ListView menu = openSymptoms();
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_period_symptom_ok).performClick();
		idle();
		GridView shown = (GridView) activity.findViewById(R.id.period_detail_symptom);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(2, shown.getChildCount());
		assertEquals("腰酸", ((TextView) shown.getChildAt(0)).getText().toString());
		assertEquals("头痛", ((TextView) shown.getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, cell(20).findViewById(R.id.item_period_right_icon).getVisibility());

		// a tap on the second opens its tips page
		shown.performItemClick(shown.getChildAt(1), 1, 1);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("/static/h5/yima_symptom.html?cateid=4"));

		// read again from the file: the dialog opens with the two checked
		activity.finish();
		PeriodModel.destroy();
		start();
		click(R.id.period_detail_leftBtn);
		assertEquals(View.VISIBLE, cell(20).findViewById(R.id.item_period_right_icon).getVisibility());
		tap(20);
		menu = openSymptoms();
		for (int i = 0; i < menu.getChildCount(); i++) {
			boolean checked = ((CheckBox) menu.getChildAt(i).findViewById(R.id.item_period_symptom_check)).isChecked();
			assertEquals("row " + i, i == 1 || i == 3, checked);
		}

		// none submitted: cleared
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_period_symptom_ok).performClick();
		idle();
		assertEquals(View.GONE, activity.findViewById(R.id.period_detail_symptom).getVisibility());
		assertEquals(View.GONE, cell(20).findViewById(R.id.item_period_right_icon).getVisibility());
		assertTrue(PeriodModel.getInstance().getSymptoms(lastMonth(20)).isEmpty());

		// a future day: the record rows give way to the back-to-today bar, and nothing is recorded
		click(R.id.period_detail_rightBtn);
		click(R.id.period_detail_rightBtn);
		Dialog last = ShadowDialog.getLatestDialog();
		tap(1);
		assertEquals(View.GONE, activity.findViewById(R.id.period_detail_symptom_record).getVisibility());
		click(R.id.period_add_symptom);
		assertEquals("不能记录未来~", ShadowToast.getTextOfLatestToast());
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	private static VDate lastMonth(int day) {
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, -1);
		return VDate.create(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, day);
	}

	private void start() {
		activity = Robolectric.buildActivity(PeriodDetailActivity.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private ListView openSymptoms() {
		click(R.id.period_add_symptom);
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_period_symptom_list);
	}

	/** The grid of the page shown. */
	private GridView grid() {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.period_detail_viewpager);
		CalendarData page = ((PeriodDetailViewPagerAdapter) pager.getAdapter()).getCalendarData()
				.get(String.valueOf(pager.getCurrentItem()));
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (((GridView) pager.getChildAt(i)).getAdapter() == page.getAdapter()) {
				return (GridView) pager.getChildAt(i);
			}
		}
		return null;
	}

	private int index(int day) {
		GridView grid = grid();
		for (int i = 0; i < grid.getCount(); i++) {
			if (((PeriodDetailData) grid.getItemAtPosition(i)).getDay() == day) {
				return i;
			}
		}
		return -1;
	}

	private View cell(int day) {
		return grid().getChildAt(index(day));
	}

	private void tap(int day) {
		grid().performItemClick(cell(day), index(day), index(day));
		idle();
	}

	private boolean selected(int day) {
		int colour = ((ColorDrawable) cell(day).getBackground()).getColor();
		return colour == activity.getResources().getColor(R.color.cell_selected);
	}

	private int cellColour(int day) {
		int colour = ((ColorDrawable) cell(day).findViewById(R.id.item_period_layout).getBackground()).getColor();
		for (int id : new int[] {R.color.red_normal, R.color.light_red, R.color.period_easy_pregnancy, R.color.cell_normal}) {
			if (activity.getResources().getColor(id) == colour) {
				return id;
			}
		}
		return 0;
	}

	private void assertMarker(int day, int drawable) {
		ImageView marker = (ImageView) cell(day).findViewById(R.id.item_period_left_icon);
		if (drawable == 0) {
			assertEquals(View.GONE, marker.getVisibility());
		} else {
			assertEquals(View.VISIBLE, marker.getVisibility());
			assertEquals(drawable, shadowOf(marker.getDrawable()).getCreatedFromResId());
		}
	}

	private void assertBeginLit(boolean lit) {
		ImageView icon = (ImageView) activity.findViewById(R.id.period_begin_icon);
		assertEquals(lit ? R.drawable.period_begin_selected : R.drawable.period_begin_normal,
				shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(lit ? View.VISIBLE : View.GONE, activity.findViewById(R.id.period_begin_cancel).getVisibility());
	}

	/** This month's page: title, empty cells before the 1st (weeks from Sunday), the days. */
	private void assertPage(Calendar month, int page) {
		assertEquals(page, ((ViewPager) activity.findViewById(R.id.period_detail_viewpager)).getCurrentItem());
		assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月",
				((TextView) activity.findViewById(R.id.period_detail_title)).getText().toString());
		Calendar first = (Calendar) month.clone();
		first.set(Calendar.DATE, 1);
		int empty = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		GridView grid = grid();
		for (int i = 0; i < empty + first.getActualMaximum(Calendar.DATE); i++) {
			String text = ((TextView) grid.getChildAt(i).findViewById(R.id.item_period_day)).getText().toString();
			assertEquals(i < empty ? "" : String.valueOf(i - empty + 1), text);
		}
	}

	private static String records() {
		PeriodModel model = PeriodModel.getInstance();
		StringBuilder out = new StringBuilder();
		for (VPeriod period : model.getPeriodList(lastMonth(1).addDays(-60), lastMonth(1).addDays(90))) {
			if (model.isPeriodRecord(period)) {
				out.append(out.length() > 0 ? " " : "").append(period.getStartDate().getDay()).append("..")
						.append(period.getEndDate().getDay());
			}
		}
		return out.toString();
	}
}
