/*
 * Sends push-message broadcasts carrying JSON and checks what follows: the notification built from
 * the message's title and content, the events StatService records, and, once the notification's
 * intent opens the home activity, the action taken for the link. deliver and tap chain these
 * steps; setUp resets singletons, clears events and points WebcClient at a local WebcStubServer
 * whose config gives one version as both latest and lowest, and tearDown stops it.
 */
package com.obrabex.apps.periodhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.obrabex.apps.periodhelper.period.PeriodIndexActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.stat.StatService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Arrays;
import java.util.List;

import stubserver.WebcStubServer;

/**
 * J15: a pushed message from the XG stand-in's broadcast to the link it carries.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final String DOWNLOAD = "yima://download?title=Game&desc=Fun&url=http%3A%2F%2Flocalhost%2Fgame.apk&apkName=com.example.game";

	private Application app;
	private WebcStubServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		StatService.events.clear();
		app = RuntimeEnvironment.getApplication();
		server = TestSupport.startServer("version=1.0.0\nlowest=1.0.0\n", "");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Idling the main looper lets the receiver handle the broadcast before the notification
	 * manager is read; the list holds every notification posted so far in the test, not only this
	 * one's.
	 */
	private List<Notification> deliver(String content) {
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
				.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * The link is inserted unescaped, so it must not contain a double quote or backslash.
	 */
	private static String message(String link) {
		return "{\"title\":\"New game\",\"content\":\"Try it\",\"link\":\"" + link + "\"}";
	}

	/** Opens what the notification's tap opens. */
	private static Activity tap(Notification notification) {
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PeriodIndexActivity.class.getName(), open.getComponent().getClassName());
		// Home is built from the saved intent itself, so it receives the link extras the
		// notification carried.
		return Robolectric.buildActivity(PeriodIndexActivity.class, open).setup().get();
	}

	@Test
	public void downloadLinkNotifiesAndHomeDownloads() {
		List<Notification> posted = deliver(message(DOWNLOAD));
		assertEquals(1, posted.size());
		assertEquals("New game", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Try it", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
		// Before the tap only the push event is recorded, no download event.
		assertEquals(Arrays.asList("event:v1000_push"), StatService.events);

		tap(posted.get(0));
		// Tapping enqueues exactly one DownloadManager request, for the decoded URL and titled
		// from the title parameter.
		ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		assertEquals(Uri.parse("http://localhost/game.apk"), shadowOf(downloads.getRequest(0)).getUri());
		assertEquals("Game", shadowOf(downloads.getRequest(0)).getTitle());
		assertTrue(StatService.events.toString(), StatService.events.contains("event:v1000_download[v1000_download_push]"));
	}

	@Test
	public void httpLinkOpensABrowser() {
		Activity home = tap(deliver(message("http://localhost/news")).get(0));
		// An http link makes home start an ACTION_VIEW intent on that URI.
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://localhost/news"), browser.getData());
	}

	@Test
	public void badMessageOrInstalledAppPostsNothing() {
		// Unparseable content posts nothing and records no event.
		assertEquals(0, deliver("not json").size());
		assertEquals(0, StatService.events.size());

		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		// With the package named by apkName installed the download push is dropped; as the list is
		// cumulative, zero also confirms the bad message posted nothing.
		shadowOf(app.getPackageManager()).installPackage(game);
		assertEquals(0, deliver(message(DOWNLOAD)).size());
	}
}
