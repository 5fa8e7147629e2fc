/*
 * Stand-in for the XG push SDK's registration. There is no push service to register with: the
 * call is counted, so that a run can see it. Messages reach the app as the broadcast that
 * XGPushBaseReceiver reads.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	public static int registerCount = 0;

	public static void registerPush(Context context) {
		registerCount++;
	}
}
