/*
 * Each test starts from reset singletons, an emptied NativeAD ad list, zeroed load and show
 * counters, and cleared stat events. It also starts WebcStubServer with a config that turns
 * adalliance and appwall on. The tests build PeriodIndexActivity or GdtModel afresh and check the
 * banner text, the exposure and click counts, the reload threshold and the recommend button's
 * effects.
 */
package com.obrabex.apps.periodhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrabex.apps.matrix.advert.GdtModel;
import com.obrabex.apps.periodhelper.common.AppInfoModel;
import com.obrabex.apps.periodhelper.period.PeriodIndexActivity;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.appwall.APPWall;
import com.tencent.stat.StatService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.WebcStubServer;

/**
 * J13 (recommend button) and J14 (banner ad).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

	private WebcStubServer server;

	@Before
	public void setUp() throws Exception {
		// Clears cached models so state from one test cannot leak into the next.
		TestSupport.resetSingletons();
		NativeAD.setAds(new ArrayList<NativeADDataRef>());
		NativeAD.loadCount = 0;
		APPWall.showCount = 0;
		StatService.events.clear();
		// The first argument is the config body served to the app.
		server = TestSupport.startServer("version=1.0.0\nlowest=1.0.0\nadalliance=true\nappwall=true\n", "");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Titles run ad0, ad1 … and descriptions desc0, desc1 …; the same list is returned so a test
	 * can read each ad's counts.
	 */
	private static List<NativeADDataRef> ads(int n) {
		List<NativeADDataRef> ads = new ArrayList<NativeADDataRef>();
		for (int i = 0; i < n; i++) {
			ads.add(new NativeADDataRef("ad" + i, "desc" + i));
		}
		NativeAD.setAds(ads);
		return ads;
	}

	@Test
	public void homeBannerShowsTheFirstAdOrHidesItsContent() {
		// No ads were set, so the banner title is not shown.
		Activity home = Robolectric.buildActivity(PeriodIndexActivity.class).setup().get();
		assertFalse(home.findViewById(R.id.gdt_banner_txt_title).isShown());

		List<NativeADDataRef> given = ads(2);
		// A fresh activity is needed because the banner is filled during setup.
		home = Robolectric.buildActivity(PeriodIndexActivity.class).setup().get();
		TextView title = (TextView) home.findViewById(R.id.gdt_banner_txt_title);
		assertTrue(title.isShown());
		assertEquals("ad0", title.getText().toString());
		assertEquals("desc0", ((TextView) home.findViewById(R.id.gdt_banner_txt_desc)).getText().toString());
		// Only the first ad recorded an exposure.
		assertEquals(Arrays.asList(1, 0), Arrays.asList(given.get(0).exposures, given.get(1).exposures));
		assertTrue(given.get(0).view.isShown());

		View banner = ((ViewGroup) home.findViewById(R.id.period_index_layout_adview)).getChildAt(0);
		// Clearing the view means the check after the click proves the click handler hands a view
		// to the ad again.
		given.get(0).view = null;
		assertTrue(banner.performClick());
		assertEquals(Arrays.asList(1, 0), Arrays.asList(given.get(0).clicks, given.get(1).clicks));
		assertTrue(given.get(0).view.isShown());
	}

	@Test
	public void modelAsksForMoreOnceThreeOrFewerAreLeft() {
		ads(5);
		GdtModel model = new GdtModel(RuntimeEnvironment.getApplication(), "app", "pos");
		// Building GdtModel triggers the first load.
		assertEquals(1, NativeAD.loadCount);
		// Taking ad0 leaves four ads, so no reload happens.
		assertEquals("ad0", model.getAdData().getTitle());
		assertEquals(1, NativeAD.loadCount);
		// Taking ad1 leaves three, which triggers a second load.
		assertEquals("ad1", model.getAdData().getTitle());
		assertEquals(2, NativeAD.loadCount);
	}

	@Test
	public void recommendTapReportsStopsTheAnimationAndShowsTheAppWall() {
		// a home screen left while the animation runs ends its loop
		Robolectric.buildActivity(PeriodIndexActivity.class).setup().pause().stop().destroy();
		// After 3 s of idling, an empty queue shows that destroy stopped the repeating animation
		// callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		Activity home = Robolectric.buildActivity(PeriodIndexActivity.class).setup().get();
		View newImg = home.findViewById(R.id.period_index_title_img_new);
		// The new badge shows before the first tap.
		assertTrue(newImg.isShown());

		home.findViewById(R.id.period_index_title_igb_recommend).performClick();
		assertTrue(StatService.events.contains("event:v1000_recommend_button"));
		assertEquals(View.GONE, newImg.getVisibility());
		// The tap also clears the recommend-new flag kept in AppInfoModel, not just the view.
		assertFalse(AppInfoModel.getInstance(home).isRecommendNew());
		assertEquals(1, APPWall.showCount);
	}
}
