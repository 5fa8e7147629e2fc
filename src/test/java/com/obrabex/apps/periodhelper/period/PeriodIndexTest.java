/*
 * Checks how the home screen shows period state and what its menu actions start. setPeriod stores
 * a last start relative to today with a 5-day duration and 28-day cycle, and a new home is built
 * after it because the screen reads the model when set up; assertState then compares the state
 * image, the days count, the tips text and the visible pregnancy-chance view. popupRow opens the
 * more menu and finds a row in its window, and findWebView walks the browser's view tree for the
 * help test.
 */
package com.obrabex.apps.periodhelper.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrabex.apps.periodhelper.R;
import com.obrabex.apps.periodhelper.TestSupport;
import com.obrabex.apps.periodhelper.common.browser.BrowserActivity;
import com.obrabex.apps.periodhelper.period.model.PeriodModel;
import com.obrabex.apps.periodhelper.period.model.VDate;
import com.obrabex.libs.Calendar.CalendarUtil;
import com.tencent.stat.StatService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeriodIndexTest {

	/**
	 * Today's date from CalendarUtil as a VDate, the base for every relative start date here.
	 */
	static VDate today() {
		return VDate.create(CalendarUtil.getYear(), CalendarUtil.getMonth(), CalendarUtil.getDate());
	}

	/**
	 * Each call builds a fresh activity, so it shows the model as stored at that moment.
	 */
	static PeriodIndexActivity home() {
		return Robolectric.buildActivity(PeriodIndexActivity.class).setup().get();
	}

	static void setPeriod(Activity activity, int daysAgo) {
		// init loads the model for the context before saving; daysAgo 10 means the last period
		// began ten days before today.
		PeriodModel.getInstance().init(activity);
		PeriodModel.getInstance().saveSetting(today().addDays(-daysAgo), 5, 28);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void assertState(Activity home, int image, String days, int tips, int chanceShown) {
		ImageView state = (ImageView) home.findViewById(R.id.period_state);
		// getCreatedFromResId tells which drawable resource the state image was set from.
		assertEquals(image, shadowOf(state.getDrawable()).getCreatedFromResId());
		assertEquals(days, text(home, R.id.period_coming_days));
		assertEquals(home.getString(tips), text(home, R.id.period_coming_tips));
		assertEquals(View.VISIBLE, home.findViewById(chanceShown).getVisibility());
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		StatService.events.clear();
	}

	@Test
	public void showsUnsetAndEachState() {
		PeriodIndexActivity home = home();
		// With nothing stored, the prompt to set a period shows, the calendar detail is hidden and
		// the unset sign fills the days slot.
		assertEquals(View.VISIBLE, home.findViewById(R.id.period_index_setting).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.period_index_calendar_detail).getVisibility());
		assertState(home, R.drawable.period_state_unsetting, home.getString(R.string.period_unsetting_sign),
				R.string.period_index_coming, R.id.period_pregnancy_low);

		// Two days into a 5-day period the state is menstruation and 3 days remain, 5 minus 2.
		setPeriod(home, 2);
		home = home();
		assertEquals(View.GONE, home.findViewById(R.id.period_index_setting).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.period_index_calendar_detail).getVisibility());
		assertState(home, R.drawable.period_state_menstruaction, "3", R.string.period_index_coming, R.id.period_pregnancy_low);
		// next period in 8 days, ovulation 6 days ago: safe
		setPeriod(home, 20);
		assertState(home(), R.drawable.period_state_safe, "8", R.string.period_index_next_coming, R.id.period_pregnancy_low);
		// next period in 18 days, ovulation in 4: easy pregnancy
		setPeriod(home, 10);
		assertState(home(), R.drawable.period_state_easy_pregnancy, "18", R.string.period_index_next_coming, R.id.period_pregnancy_high);
	}

	private static View popupRow(Activity home, int id) {
		home.findViewById(R.id.period_index_title_igb_more).performClick();
		// The popup is added as its own window, so the last view the window manager holds is the
		// menu just opened; each call clicks the button and opens a new one.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews();
		return windows.get(windows.size() - 1).findViewById(id);
	}

	@Test
	public void morePopupSharesAndOpensSettings() {
		PeriodIndexActivity home = home();
		// Share reports PERIOD_SHARE_APP and starts a chooser wrapping an ACTION_SEND with the
		// share text.
		popupRow(home, R.id.popup_share_txt).performClick();
		assertTrue(StatService.events.contains("event:" + PeriodActionReporter.PERIOD_SHARE_APP));
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(home.getString(R.string.period_share_text), share.getStringExtra(Intent.EXTRA_TEXT));

		// The settings row starts SetActivity for result; a cancelled result leaves home open,
		// while RESULT_CODE_APP_SETTING_UPGRADE finishes it.
		popupRow(home, R.id.popup_set_txt).performClick();
		IntentForResult set = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(SetActivity.class.getName(), set.intent.getComponent().getClassName());
		assertEquals(PeriodIndexActivity.REQUEST_CODE_APP_SETTINT, set.requestCode);
		shadowOf(home).receiveResult(set.intent, Activity.RESULT_CANCELED, null);
		assertFalse(home.isFinishing());
		shadowOf(home).receiveResult(set.intent, PeriodIndexActivity.RESULT_CODE_APP_SETTING_UPGRADE, null);
		assertTrue(home.isFinishing());
	}

	@Test
	public void helpOpensTheHelpPage() {
		PeriodIndexActivity home = home();
		// Help starts BrowserActivity; built from that intent, it shows one view with the title
		// text and loads the help page URL in its WebView.
		home.findViewById(R.id.period_index_help_explain).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
		View root = browser.getWindow().getDecorView();
		ArrayList<View> title = new ArrayList<View>();
		root.findViewsWithText(title, "使用帮助", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, title.size());
		WebView web = findWebView(root);
		assertEquals("http://localhost/static/h5/yima_help.html", shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * Depth-first, returning the first WebView met in child order, or null when the tree has none.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
