/*
 * Posts a notification on one shared channel, and a tap on it starts the caller's activity intent.
 * Each call makes sure the channel exists. The same id both keys the PendingIntent and names the
 * notification, so a later call with that id replaces the earlier one.
 */
package com.obrabex.apps.periodhelper.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obrabex.apps.periodhelper.R;

/**
 * Posts the app's notifications; a tap starts the given activity intent.
 */
public class Notifier {

	private static final String CHANNEL_ID = "period_helper";

	public static void show(Context context, int id, String title, String text, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs on every call; creating a channel that already exists with the same values does
		// nothing.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		// The caller's intent is changed in place; the new-task flag lets the tap start the
		// activity from a non-activity context such as a receiver.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build();
		// A second notify with the same id replaces the notification rather than adding another.
		manager.notify(id, notification);
	}
}
