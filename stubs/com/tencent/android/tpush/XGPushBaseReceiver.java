/*
 * Stand-in for the XG push SDK's base receiver. The push service is not rebuilt: a broadcast with
 * ACTION_PUSH_MESSAGE (extras EXTRA_TITLE, EXTRA_CONTENT) is a delivered text message; one with
 * ACTION_FEEDBACK carries EXTRA_FEEDBACK_TYPE (one of the TYPE_ values), EXTRA_ERROR_CODE and, for
 * tags, EXTRA_TAG. Each is handed to its callback.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_FEEDBACK_TYPE = "feedback_type";
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_TAG = "tag";
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_UNREGISTER = 2;
	public static final int TYPE_SET_TAG = 3;
	public static final int TYPE_DELETE_TAG = 4;
	public static final int TYPE_NOTIFICATION_CLICKED = 5;
	public static final int TYPE_NOTIFICATION_SHOWED = 6;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_CONTENT)));
			return;
		}
		if (!ACTION_FEEDBACK.equals(intent.getAction())) {
			return;
		}
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		String tag = intent.getStringExtra(EXTRA_TAG);
		switch (intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0)) {
		case TYPE_REGISTER:
			// The result objects here are built without any data from the broadcast, whereas the
			// real SDK hands over details of the registration, such as the device token.
			onRegisterResult(context, errorCode, new XGPushRegisterResult());
			break;
		case TYPE_UNREGISTER:
			onUnregisterResult(context, errorCode);
			break;
		case TYPE_SET_TAG:
			onSetTagResult(context, errorCode, tag);
			break;
		case TYPE_DELETE_TAG:
			onDeleteTagResult(context, errorCode, tag);
			break;
		case TYPE_NOTIFICATION_CLICKED:
			onNotifactionClickedResult(context, new XGPushClickedResult());
			break;
		case TYPE_NOTIFICATION_SHOWED:
			onNotifactionShowedResult(context, new XGPushShowedResult());
			break;
		default:
			break;
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tag);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tag);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
