/*
 * Builds WelcomeActivity and prints its visible texts. It then polls every 100 ms, up to 40 times,
 * for the activity the splash starts. That activity is built from the received intent and the main
 * looper is idled for about 3 s, so results posted from other threads reach the views. The visible
 * view tree is printed, followed by any dialog still showing.
 */
package com.obrabex.apps.periodhelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, Robolectric, and prints the home screen. Not a test: run it with
 * mvn test -Dtest=AppLauncher (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		System.out.println("== splash: " + texts(welcome.getWindow().getDecorView()));

		// the splash's timer starts the home screen after 1.8 s
		Intent next = null;
		// 40 rounds of 100 ms give up after about 4 s, beyond the splash's delay.
		for (int i = 0; i < 40 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		System.out.println("== splash started " + (next == null ? "nothing" : next.getComponent().getClassName()));
		if (next == null) {
			return;
		}
		// Building from the received intent passes its extras to the activity.
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// the upgrade check answers from another thread
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			// Runs main-looper tasks that other threads have posted.
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("== home screen");
		print(home.getWindow().getDecorView(), home, "");
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			System.out.println("== dialog: " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		}
	}

	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that isn't VISIBLE is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Text is bracketed in depth-first order, and empty TextViews are left out.
			out.append("[").append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static void print(View view, Activity activity, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A top byte of 0x7f marks ids from the app's own package; other ids get no name, so
		// getResourceEntryName is only asked for app names.
		String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
				? activity.getResources().getResourceEntryName(view.getId()) : null;
		String line = null;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line = "text \"" + ((TextView) view).getText() + "\"";
		} else if (view instanceof ImageView && name != null) {
			Integer res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			// A res of -1 or null means the drawable didn't come from a resource, and then the
			// line reads just "image ".
			line = "image " + (res != null && res != -1 ? activity.getResources().getResourceEntryName(res) : "");
		} else if (name != null) {
			// Only named views with nothing else to show get "shown"; unnamed ones print nothing,
			// though their children are still visited.
			line = "shown";
		}
		if (line != null) {
			System.out.println(indent + (name != null ? name + ": " : "") + line);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level indents two more spaces.
				print(((ViewGroup) view).getChildAt(i), activity, indent + "  ");
			}
		}
	}
}
