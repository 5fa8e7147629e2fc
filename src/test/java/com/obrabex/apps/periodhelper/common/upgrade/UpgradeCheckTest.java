/*
 * Runs the app's upgrade check against a local WebcStubServer serving config.latest properties and
 * reads the outcome from the UI. home restarts everything for each config: it resets singletons
 * and recorded dialogs, replaces the server, builds the home activity and waits on the main looper
 * for the answer, and shown picks out the dialog still on screen. The settings tests go through
 * SetActivity instead, where the check runs behind a loading dialog and a network failure ends in
 * a toast.
 */
package com.obrabex.apps.periodhelper.common.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obrabex.apps.periodhelper.R;
import com.obrabex.apps.periodhelper.TestSupport;
import com.obrabex.apps.periodhelper.period.PeriodIndexActivity;
import com.obrabex.apps.periodhelper.period.SetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.WebcStubServer;

/**
 * J9 / J10: the upgrade check from home and from settings against the stub server, and the
 * settings screen's reminder switch.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

	/**
	 * Offers 1.1.0 with lowest 1.0.0, which the tests treat as an optional upgrade; replacing
	 * lowest with 1.0.5 makes the same offer forced, and the updates HTML becomes the dialog
	 * description.
	 */
	private static final String NEWER = "version=1.1.0\nlowest=1.0.0\ndownload=http://localhost/new.apk\n"
			+ "updates=<p>fixes</p>\n";
	/**
	 * Same version as lowest and no download: no upgrade dialog appears.
	 */
	private static final String CURRENT = "version=1.0.0\nlowest=1.0.0\n";
	/**
	 * Offers another app, which is shown as a dialog only when its package is not installed.
	 */
	private static final String RECOMMEND = "recommend=true\nrecommend_title=Rec\nrecommend_content=RecText\n"
			+ "recommend_apk_name=com.example.rec\nrecommend_link=http://localhost/rec.apk\n";

	/**
	 * Kept so home and tearDown can stop the server from the previous step before another takes
	 * its place.
	 */
	private WebcStubServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private Activity home(String config) throws Exception {
		// Reset again here because one test calls home several times; ShadowDialog.reset keeps an
		// earlier dialog from satisfying the wait.
		TestSupport.resetSingletons();
		ShadowDialog.reset();
		if (server != null) {
			server.stop();
		}
		server = TestSupport.startServer(config, "");
		final Activity home = Robolectric.buildActivity(PeriodIndexActivity.class).setup().get();
		// answered: a dialog, or (configs without one) the banner hidden by adalliance=false
		TestSupport.waitUntil(() -> shown() != null
				|| home.findViewById(R.id.period_index_layout_adview).getVisibility() == View.GONE);
		return home;
	}

	private static Dialog shown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as none, so a check that shows nothing reads as null.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static String text(Dialog dialog, int id) {
		// Trimmed so whitespace around rendered text, such as the HTML updates, does not affect
		// comparisons.
		return ((TextView) dialog.findViewById(id)).getText().toString().trim();
	}

	@Test
	public void homeShowsOptionalOrForcedUpgradeAndDownloads() throws Exception {
		Activity home = home(NEWER);
		Dialog dialog = shown();
		assertEquals("检测到新版本1.1.0", text(dialog, R.id.upgrade_txt_title));
		assertEquals("fixes", text(dialog, R.id.upgrade_txt_desc));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.upgrade_btn_past).getVisibility());
		// Without adalliance or appwall keys, both the ad layout and the recommend button stay
		// visible.
		assertEquals(View.VISIBLE, home.findViewById(R.id.period_index_layout_adview).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.period_index_title_igb_recommend).getVisibility());

		// Upgrade in the optional case enqueues one download of the configured URL and closes the
		// dialog, leaving home running.
		dialog.findViewById(R.id.upgrade_btn_upgrade).performClick();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		assertEquals("http://localhost/new.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());

		// With lowest 1.0.5 the upgrade is forced: the later button is gone, the dialog cannot be
		// cancelled, and choosing upgrade finishes home.
		home = home(NEWER.replace("lowest=1.0.0", "lowest=1.0.5"));
		dialog = shown();
		assertEquals(View.GONE, dialog.findViewById(R.id.upgrade_btn_past).getVisibility());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.findViewById(R.id.upgrade_btn_upgrade).performClick();
		assertTrue(home.isFinishing());

		// versions compare part by part, a suffix aside
		home(NEWER.replace("1.1.0", "2.0-beta"));
		assertEquals(View.VISIBLE, shown().findViewById(R.id.upgrade_btn_past).getVisibility());
	}

	@Test
	public void homeShowsRecommendOnlyForAppNotInstalledAndHidesFlaggedViews() throws Exception {
		// With nothing to offer no dialog appears, so the wait in home ends on the ad layout
		// hidden by adalliance=false.
		home(CURRENT + "adalliance=false\n");
		assertNull(shown());

		// The recommended package is installed, so no recommend dialog is shown.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.example.rec");
		home(CURRENT + RECOMMEND + "adalliance=false\n");
		assertNull(shown());

		// A package that is not installed gets the recommend dialog with the configured title and
		// text, and appwall=false also hides the recommend button.
		Activity home = home(CURRENT + RECOMMEND.replace("com.example.rec", "com.example.other")
				+ "adalliance=false\nappwall=false\n");
		Dialog dialog = shown();
		assertEquals("Rec", text(dialog, R.id.recommend_txt_title));
		assertEquals("RecText", text(dialog, R.id.recommend_txt_desc));
		assertEquals(View.GONE, home.findViewById(R.id.period_index_layout_adview).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.period_index_title_igb_recommend).getVisibility());
	}

	@Test
	public void settingsChecksBehindLoadingDialog() throws Exception {
		server = TestSupport.startServer(NEWER.replace("lowest=1.0.0", "lowest=1.0.5"), "");
		Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// The tap shows a loading dialog first; the wait ends when a different dialog, the forced
		// upgrade, is showing, by which time loading is dismissed.
		set.findViewById(R.id.set_check_update_txt).performClick();
		final Dialog loading = shown();
		assertTrue(loading.findViewById(R.id.progress_dialog_content) != null);
		TestSupport.waitUntil(() -> shown() != loading && shown() != null);
		assertFalse(loading.isShowing());
		shown().findViewById(R.id.upgrade_btn_upgrade).performClick();
		// Choosing upgrade finishes settings with RESULT_CODE_APP_SETTING_UPGRADE, the result home
		// answers by finishing.
		assertTrue(set.isFinishing());
		assertEquals(PeriodIndexActivity.RESULT_CODE_APP_SETTING_UPGRADE, shadowOf(set).getResultCode());

		server.stop();
		// Nulled so tearDown does not stop it again; with no server, the check ends in a network
		// error toast and the loading dialog closes.
		server = null;
		set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.set_check_update_txt).performClick();
		final Dialog loading2 = shown();
		TestSupport.waitUntil(() -> "network error".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loading2.isShowing());
	}

	@Test
	public void reminderSwitchIsStoredAtOnce() {
		Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		ToggleButton toggle = (ToggleButton) set.findViewById(R.id.period_set_switch_btn);
		// The reminder is on by default; one click stores the off state with no save step, so a
		// fresh SetActivity reads it unchecked.
		assertTrue(toggle.isChecked());
		toggle.performClick();
		set = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertFalse(((ToggleButton) set.findViewById(R.id.period_set_switch_btn)).isChecked());
	}
}
