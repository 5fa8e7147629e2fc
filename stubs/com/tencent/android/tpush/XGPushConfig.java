/*
 * Stand-in for the XG push SDK's settings. It keeps what it is given; there is no push service.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	public static long accessId;
	public static String accessKey;
	public static boolean debug;

	public static void enableDebug(Context context, boolean enable) {
		debug = enable;
	}

	public static void setAccessId(Context context, long id) {
		accessId = id;
	}

	public static void setAccessKey(Context context, String key) {
		accessKey = key;
	}
}
