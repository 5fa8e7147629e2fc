/*
 * Turns each pushed message into a notification titled and worded from the payload. Tapping it
 * opens PeriodIndexActivity with the message's link as an extra. When LinkFactory rejects the
 * link, nothing is posted. Bad messages are only logged.
 */
package com.obrabex.apps.periodhelper.common;

import android.content.Context;
import android.content.Intent;

import com.obrabex.apps.matrix.sdk.xgpush.PushPayload;
import com.obrabex.apps.matrix.sdk.xgpush.XgPushReceiver;
import com.obrabex.apps.periodhelper.period.PeriodActionReporter;
import com.obrabex.apps.periodhelper.period.PeriodIndexActivity;
import com.obrabex.libs.common.util.SwitchLogger;

/**
 * A pushed message becomes a notification whose tap opens home with the message's link; a
 * download link of an app already installed posts none.
 */
public class PushMessageReceiver extends XgPushReceiver {

	private static final String LOG_TAG = PushMessageReceiver.class.getSimpleName();
	private static final int NOTIFY_ID = 2;

	@Override
	public void onPushMessage(Context ctx, PushPayload push) {
		// Reported before the link check, so the count includes messages that end up posting
		// nothing.
		PeriodActionReporter.createEditor(ctx).report(PeriodActionReporter.PERIOD_RECOMMEND_PUSH_RECIEVE);
		// When checkDownLoadUriEnable returns false, the method ends without a notification.
		if (!LinkFactory.checkDownLoadUriEnable(ctx, push.getLink())) {
			return;
		}
		Intent intent = new Intent(ctx, PeriodIndexActivity.class);
		intent.putExtra(PeriodIndexActivity.INTENT_FLAG_ACTION_LINK_STRING, push.getLink());
		// NOTIFY_ID 2 is not the reminder's 1, so a push replaces only an earlier push and leaves
		// the period reminder alone.
		Notifier.show(ctx, NOTIFY_ID, push.getTitle(), push.getContent(), intent);
	}

	@Override
	public void onPushError(Exception custom) {
		// Only logs the error; no notification follows.
		SwitchLogger.w(LOG_TAG, "bad push message: " + custom);
	}
}
