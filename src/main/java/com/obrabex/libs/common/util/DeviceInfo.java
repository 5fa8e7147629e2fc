/*
 * Static helpers that report the device through android.util.Log; no call order is needed between
 * them.
 */
package com.obrabex.libs.common.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

public class DeviceInfo {

	private static String _deviceModel;

	public static void init(Context context, String tag) {
		_deviceModel = Build.MODEL;
		Log.d(tag, "init on " + _deviceModel);
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static void printDeviceInfo(Context context, String tag) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Screen size and density come from the context's resources' display metrics, logged at
		// info level with the model, the Android release and the SDK level.
		Log.i(tag, "model: " + Build.MODEL + ", android: " + Build.VERSION.RELEASE
				+ " (sdk " + Build.VERSION.SDK_INT + "), screen: " + dm.widthPixels + "x"
				+ dm.heightPixels + " @" + dm.densityDpi + "dpi");
	}
}
