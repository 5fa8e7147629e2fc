/*
 * Static wrappers over the XG push SDK: init writes the debug flag, access id and access key into
 * XGPushConfig, and registerPush registers this device through XGPushManager.
 */
package com.obrabex.apps.matrix.sdk.xgpush;

import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

/**
 * Sets up XG push; messages then reach the app's XgPushReceiver.
 */
public class XgPush {

	public static void init(Context context, long accessId, String accessKey, boolean debug) {
		XGPushConfig.enableDebug(context, debug);
		XGPushConfig.setAccessId(context, accessId);
		XGPushConfig.setAccessKey(context, accessKey);
	}

	public static void registerPush(Context context) {
		XGPushManager.registerPush(context);
	}
}
