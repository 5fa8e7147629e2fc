/*
 * Checks the period setting screen as home opens it for result: openSetting clicks a home view,
 * builds PeriodSettingActivity from the intent home started and taps its arrows, values reads the
 * three numbers, and handBack passes the setting's result code and intent back to home. Saving
 * stores the values in PeriodModel and updates home, back stores nothing, and repeated arrow
 * presses stop at fixed bounds.
 */
package com.obrabex.apps.periodhelper.period;

import static com.obrabex.apps.periodhelper.period.PeriodIndexTest.home;
import static com.obrabex.apps.periodhelper.period.PeriodIndexTest.setPeriod;
import static com.obrabex.apps.periodhelper.period.PeriodIndexTest.text;
import static com.obrabex.apps.periodhelper.period.PeriodIndexTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obrabex.apps.periodhelper.R;
import com.obrabex.apps.periodhelper.TestSupport;
import com.obrabex.apps.periodhelper.period.calendar.PeriodDetailActivity;
import com.obrabex.apps.periodhelper.period.model.PeriodModel;
import com.obrabex.apps.periodhelper.period.model.VPeriod;
import com.obrabex.apps.periodhelper.period.setting.PeriodSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PeriodSettingTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	/** Taps the home view, opens the setting screen it asked for, taps the given views there. */
	private static PeriodSettingActivity openSetting(Activity home, int homeView, int... clicks) {
		home.findViewById(homeView).performClick();
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// Both the first setting and an update are asserted to use REQUEST_CODE_SETTING.
		assertEquals(PeriodIndexActivity.REQUEST_CODE_SETTING, started.requestCode);
		PeriodSettingActivity setting = Robolectric.buildActivity(PeriodSettingActivity.class, started.intent).setup().get();
		for (int id : clicks) {
			setting.findViewById(id).performClick();
		}
		return setting;
	}

	private static void handBack(Activity home, Activity setting) {
		ShadowActivity shadow = shadowOf(setting);
		assertTrue(setting.isFinishing());
		// setting.getIntent() is the intent home started, so home receives the result as the
		// answer to that request, as when the activity returns.
		shadowOf(home).receiveResult(setting.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	private static String values(Activity setting) {
		// Format is days since the last start, duration and cycle, e.g. "10/5/28".
		return text(setting, R.id.period_before_day_content) + "/" + text(setting, R.id.period_duration_days_content)
				+ "/" + text(setting, R.id.period_all_day_content);
	}

	@Test
	public void firstSettingSavesAndOpensCalendar() {
		PeriodIndexActivity home = home();
		// Two presses on the days-ago arrow and one on duration end at 2/6/28, the values then
		// saved.
		PeriodSettingActivity setting = openSetting(home, R.id.period_index_setting,
				R.id.period_before_day_right, R.id.period_before_day_right, R.id.period_duration_days_right);
		assertEquals("2/6/28", values(setting));
		setting.findViewById(R.id.period_edit_title_btn_save).performClick();
		// Save returns RESULT_OK and stores a period that began 2 days ago with duration 6 and
		// cycle 28.
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		VPeriod saved = PeriodModel.getInstance().getLatestPeriod();
		assertEquals(0, saved.getStartDate().compare(today().addDays(-2)));
		assertEquals(6, saved.getDuration());
		assertEquals(28, saved.getCyclePeriod());

		// After a first setting, home goes on to open PeriodDetailActivity for result with
		// REQUEST_CODE_CALENDAR.
		handBack(home, setting);
		IntentForResult calendar = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(PeriodDetailActivity.class.getName(), calendar.intent.getComponent().getClassName());
		assertEquals(PeriodIndexActivity.REQUEST_CODE_CALENDAR, calendar.requestCode);
	}

	@Test
	public void updateChangesTheDaysCount() {
		PeriodIndexActivity home = home();
		setPeriod(home, 10);
		home = home();
		assertEquals("18", text(home, R.id.period_coming_days));
		// The update screen opens with the stored 10/5/28; two presses on the cycle arrow make it
		// 30.
		PeriodSettingActivity setting = openSetting(home, R.id.period_index_update_setting,
				R.id.period_all_days_right, R.id.period_all_days_right);
		assertEquals("10/5/30", values(setting));
		setting.findViewById(R.id.period_edit_title_btn_save).performClick();
		handBack(home, setting);
		// Home refreshes from the result without being rebuilt: the next start moves from 18 to 20
		// days, the new 30-day cycle minus the 10 days passed.
		assertEquals("20", text(home, R.id.period_coming_days));
		assertEquals(30, PeriodModel.getInstance().getCyclePeriod());
	}

	@Test
	public void arrowsStayInBoundsAndBackSavesNothing() {
		PeriodIndexActivity home = home();
		setPeriod(home, 10);
		home = home();
		PeriodSettingActivity setting = openSetting(home, R.id.period_index_update_setting);
		// Fifty rounds push days-ago to its top of 60, duration to its floor of 3 and cycle to its
		// top of 60.
		for (int i = 0; i < 50; i++) {
			for (int id : new int[] { R.id.period_before_day_right, R.id.period_duration_days_left, R.id.period_all_days_right }) {
				setting.findViewById(id).performClick();
			}
		}
		assertEquals("60/3/60", values(setting));
		// Fifty more rounds lift duration to its top of 14 and bring cycle down to its floor of
		// 20.
		for (int i = 0; i < 50; i++) {
			for (int id : new int[] { R.id.period_duration_days_right, R.id.period_all_days_left }) {
				setting.findViewById(id).performClick();
			}
		}
		// the last start stays within the cycle
		assertEquals("20/14/20", values(setting));
		// Thirty presses from 20 stop at 0, the lower bound for days-ago.
		for (int i = 0; i < 30; i++) {
			setting.findViewById(R.id.period_before_day_left).performClick();
		}
		assertEquals("0/14/20", values(setting));

		// Back returns RESULT_CANCELED, and home still shows 18.
		setting.findViewById(R.id.period_setting_title_btn_back).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(setting).getResultCode());
		handBack(home, setting);
		assertEquals("18", text(home, R.id.period_coming_days));
		// Dropping the model and loading it again reads what is stored, which still has the start
		// ten days back and cycle 28, so none of the arrow changes were saved.
		PeriodModel.destroy();
		PeriodModel.getInstance().init(home);
		assertEquals(0, PeriodModel.getInstance().getLatestPeriod().getStartDate().compare(today().addDays(-10)));
		assertEquals(28, PeriodModel.getInstance().getCyclePeriod());
	}
}
