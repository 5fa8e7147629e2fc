/*
 * Stand-in for the dtspread SDK's start-up. It keeps what it is given.
 */
package com.dtspread.libs.core;

import android.content.Context;

public class LibInitializer {

	public static Context context;
	public static boolean debug;

	public static void init(Context appContext, boolean isDebug) {
		context = appContext;
		debug = isDebug;
	}
}
