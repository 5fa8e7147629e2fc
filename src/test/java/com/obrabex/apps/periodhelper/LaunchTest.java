/*
 * setUp resets singletons, stat events and the push register count. The launch test checks the
 * Application's library setup, then builds the splash twice. The first build sends one shortcut
 * broadcast, registers push once and records the begin event. The second adds no shortcut and
 * ignores back. Its pause records the end event, and after the 1.8 s delay it starts
 * PeriodIndexActivity and finishes. The reporter test checks that built arguments reach the stat
 * event.
 */
package com.obrabex.apps.periodhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.dtspread.dsp.dtdsp.DspAdConfigCenter;
import com.dtspread.libs.core.LibInitializer;
import com.obrabex.apps.periodhelper.period.PeriodActionReporter;
import com.obrabex.apps.periodhelper.period.PeriodIndexActivity;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Application _app;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		_app = RuntimeEnvironment.getApplication();
		StatService.events.clear();
		XGPushManager.registerCount = 0;
	}

	@Test
	public void launchSetsUpAndGoesHome() throws Exception {
		// the Application has set up the stand-ins in its main process
		assertSame(_app, LibInitializer.context);
		// The values the Application configured in its main process.
		assertEquals("YOUR_DT_APP_ID", DspAdConfigCenter.dtAppId);
		assertEquals("localhost", com.dtspread.libs.stat.StatConfig.host);

		Robolectric.buildActivity(WelcomeActivity.class).setup();
		ShadowApplication shadowApp = shadowOf(_app);
		// The first splash sends exactly one shortcut broadcast.
		assertEquals(1, shortcutBroadcasts(shadowApp));
		assertEquals(1, XGPushManager.registerCount);
		assertEquals("YOUR_MTA_APP_KEY", com.tencent.stat.StatConfig.appKey);
		assertTrue(StatService.events.contains("begin:WelcomeActivity"));
		// getNextStartedActivity removes what it returns, so this wait drains the first splash's
		// start and the later wait sees only the second one.
		waitForStart(shadowApp);

		// a second launch broadcasts no shortcut
		long started = System.currentTimeMillis();
		ActivityController<WelcomeActivity> again = Robolectric.buildActivity(WelcomeActivity.class).setup();
		WelcomeActivity welcome = again.get();
		// The broadcast list holds everything sent so far, so a count still at 1 means the second
		// launch added none.
		assertEquals(1, shortcutBroadcasts(shadowApp));

		// back is ignored on the splash: neither key is taken
		long now = SystemClock.uptimeMillis();
		assertFalse(welcome.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));
		assertFalse(welcome.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0)));

		again.pause();
		// The end event is recorded on pause, not on finish.
		assertTrue(StatService.events.contains("end:WelcomeActivity"));

		// the home screen follows the splash delay
		Intent home = waitForStart(shadowApp);
		// Timed from just before the second build, so at least the 1.8 s splash delay has passed.
		assertTrue(System.currentTimeMillis() - started >= 1800);
		assertEquals(PeriodIndexActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void reporterReachesMta() {
		PeriodActionReporter.createEditor(_app).build("a", "b").build("c").report(PeriodActionReporter.PERIOD_SHARE_APP);
		PeriodActionReporter.createEditor(_app).report(PeriodActionReporter.PERIOD_APP_DOWNLOAD);
		// Arguments from both build calls end up in one list, in call order.
		assertEquals("event:v1000_shareapp[a, b, c]", StatService.events.get(0));
		// nothing built: a null array, not an empty one
		assertEquals("event:v1000_download", StatService.events.get(1));
	}

	private static int shortcutBroadcasts(ShadowApplication shadowApp) {
		int count = 0;
		for (Intent intent : shadowApp.getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				// Each shortcut must carry the app label the test expects and open
				// WelcomeActivity.
				assertEquals("经期助手", intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
				Intent launch = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
				count++;
			}
		}
		return count;
	}

	private static Intent waitForStart(final ShadowApplication shadowApp) throws Exception {
		final Intent[] next = new Intent[1];
		// waitUntil polls the condition; the one-slot array lets the lambda hand back the intent,
		// since a lambda cannot assign an outer local.
		TestSupport.waitUntil(() -> (next[0] = shadowApp.getNextStartedActivity()) != null);
		return next[0];
	}
}
