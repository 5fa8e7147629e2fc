/*
 * Sends the daily period reminder. setAlarm schedules an inexact daily broadcast to this receiver.
 * On each broadcast the receiver checks the reminder switch and the once-a-day flag, asks
 * PeriodModel for the day count at today's date, and posts a notification when that count is 1 to
 * 3.
 */
package com.obrabex.apps.periodhelper.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrabex.apps.periodhelper.R;
import com.obrabex.apps.periodhelper.WelcomeActivity;
import com.obrabex.apps.periodhelper.period.model.PeriodModel;
import com.obrabex.libs.Calendar.CalendarUtil;

/**
 * The daily reminder: once a day, while the switch is on, a notification when the next period is
 * 1 to 3 days away.
 */
public class PeriodNotifyReceiver extends BroadcastReceiver {

	private static final int NOTIFY_ID = 1;
	private static final int REMIND_DAYS_MIN = 1;
	private static final int REMIND_DAYS_MAX = 3;

	public static void setAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 and the same intent every time, so calling setAlarm again replaces the
		// existing alarm instead of adding a second one.
		PendingIntent check = PendingIntent.getBroadcast(context, 0,
				new Intent(context, PeriodNotifyReceiver.class), PendingIntent.FLAG_IMMUTABLE);
		// Starts now and repeats about once a day; RTC does not wake the device, so a firing can
		// come late.
		alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(),
				AlarmManager.INTERVAL_DAY, check);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppInfoModel appInfo = AppInfoModel.getInstance(context);
		// Ends here when the switch is off or a reminder was already posted today.
		if (!new PeriodNotifyState(context).getNotifyState() || appInfo.hasNotifyPeriodToday()) {
			return;
		}
		PeriodModel model = PeriodModel.getInstance();
		// The model is set up before it is queried, because this receiver can run while the app is
		// not running.
		model.init(context);
		int days = model.getTimeToLastPeriod(CalendarUtil.getYear(), CalendarUtil.getMonth(), CalendarUtil.getDate());
		// Bounds are inclusive: a count of 2 notifies, while 0 or 4 does nothing.
		if (days < REMIND_DAYS_MIN || days > REMIND_DAYS_MAX) {
			return;
		}
		Notifier.show(context, NOTIFY_ID, context.getString(R.string.period_notify_title),
				context.getString(R.string.period_notify_decs), new Intent(context, WelcomeActivity.class));
		// Set only after posting, so a day whose count was out of range leaves the flag clear.
		appInfo.setNotifyPeriodExcute();
	}
}
