/*
 * Targets the calling activity's own class, so only the launch activity should call this.
 */
package com.obrabex.libs.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

/**
 * Asks the launcher for a home-screen shortcut to the app's launch activity.
 */
public class Shortcut {

	public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	public static void createShortCut(Activity activity, int iconRes) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setComponent(new ComponentName(activity, activity.getClass()));

		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				activity.getString(activity.getApplicationInfo().labelRes));
		// Asks the launcher not to add a second icon with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, iconRes));
		// Sent as a broadcast through the activity.
		activity.sendBroadcast(shortcut);
	}
}
