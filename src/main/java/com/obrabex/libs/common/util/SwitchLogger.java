package com.obrabex.libs.common.util;

import android.util.Log;

/**
 * android.util.Log behind one switch: nothing is printed while printing is off.
 */
public class SwitchLogger {

	private static boolean _printLog = true;

	public static void setPrintLog(boolean printLog) {
		_printLog = printLog;
	}

	public static void d(String tag, String msg) {
		if (_printLog) {
			Log.d(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (_printLog) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (_printLog) {
			Log.e(tag, msg);
		}
	}
}
