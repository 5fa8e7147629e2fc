/*
 * Checks the daily period reminder: dueIn stores a 28-day cycle whose next start lies a given
 * number of days ahead, and check fires the repeating daily alarm taken from AlarmManager by
 * sending its PendingIntent, then returns what the notification manager holds. A reminder is
 * posted when the period is two days off, not again on a second firing that day, and not when it
 * is ten days off or the settings switch is off.
 */
package com.obrabex.apps.periodhelper.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.obrabex.apps.periodhelper.R;
import com.obrabex.apps.periodhelper.TestSupport;
import com.obrabex.apps.periodhelper.WelcomeActivity;
import com.obrabex.apps.periodhelper.period.SetActivity;
import com.obrabex.apps.periodhelper.period.model.PeriodModel;
import com.obrabex.apps.periodhelper.period.model.VDate;
import com.obrabex.libs.Calendar.CalendarUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeriodNotifyTest {

	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The next period starts in that many days (cycle 28). */
	private void dueIn(int days) {
		VDate today = VDate.create(CalendarUtil.getYear(), CalendarUtil.getMonth(), CalendarUtil.getDate());
		PeriodModel.getInstance().init(app);
		// With days 2 the start is today minus 26, so adding the 28-day cycle lands the next start
		// two days from today; duration is 5.
		PeriodModel.getInstance().saveSetting(today.addDays(days - 28), 5, 28);
	}

	/** Fires the daily alarm that the app set when it started; the notifications posted. */
	private List<Notification> check() throws Exception {
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		// Sending the PendingIntent runs the alarm's handling directly, and idling lets any posted
		// work finish before notifications are read.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(notifications).getAllNotifications();
	}

	@Test
	public void remindsOnceADayWhenDueSoon() throws Exception {
		dueIn(2);
		List<Notification> posted = check();
		assertEquals(1, posted.size());
		assertEquals(app.getString(R.string.period_notify_title), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.period_notify_decs), posted.get(0).extras.getString(Notification.EXTRA_TEXT));
		// a tap opens the app
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
		// After the shade is cleared a second firing the same day posts nothing, so the reminder
		// is given once per day.
		notifications.cancelAll();
		assertEquals(0, check().size());
	}

	@Test
	public void noReminderWhenSwitchedOffOrNotDue() throws Exception {
		// Settings is built before any period is stored; clicking its switch turns the reminder
		// off, which silences a period due in two days.
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		dueIn(2);
		set.findViewById(R.id.period_set_switch_btn).performClick();
		assertEquals(0, check().size());
		// Switched back on, a period ten days away is outside the reminder window, so still
		// nothing is posted.
		set.findViewById(R.id.period_set_switch_btn).performClick();
		dueIn(10);
		assertEquals(0, check().size());
	}
}
