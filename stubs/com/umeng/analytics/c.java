/*
 * Stand-in for the Umeng analytics SDK (its obfuscated entry class). It sends nothing: it records
 * the calls it is given in calls, so that a run can see them.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class c {

	public static final List<String> calls = new ArrayList<String>();

	/** debug mode */
	public static void a(boolean debug) {
		calls.add("debug:" + debug);
	}

	/** a page is resumed */
	public static void b(Context context) {
		calls.add("resume:" + context.getClass().getSimpleName());
	}

	/** a page is paused */
	public static void a(Context context) {
		calls.add("pause:" + context.getClass().getSimpleName());
	}
}
