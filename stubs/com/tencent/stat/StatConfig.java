/*
 * Stand-in for the MTA statistics SDK's settings. It keeps what it is given, sends nothing.
 */
package com.tencent.stat;

import android.content.Context;

public class StatConfig {

	public static String appKey;
	public static String installChannel;
	public static boolean debugEnable;

	public static void setAppKey(Context context, String key) {
		appKey = key;
	}

	public static void setInstallChannel(Context context, String channel) {
		installChannel = channel;
	}

	public static void setDebugEnable(boolean debug) {
		debugEnable = debug;
	}
}
