/*
 * Static wrappers over the Tencent MTA stat SDK: init sets the debug switch, app key and install
 * channel on StatConfig, and trackCustomEvent passes an event id and its string parameters to
 * StatService.
 */
package com.obrabex.apps.matrix.sdk.mta;

import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

/**
 * Reports to MTA.
 */
public class MtaReport {

	public static void init(Context context, String appKey, String channel, boolean debug) {
		StatConfig.setDebugEnable(debug);
		StatConfig.setAppKey(context, appKey);
		StatConfig.setInstallChannel(context, channel);
	}

	public static void trackCustomEvent(Context context, String eventId, String[] params) {
		StatService.trackCustomEvent(context, eventId, params);
	}
}
