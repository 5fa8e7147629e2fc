/*
 * Stand-in for the MTA statistics SDK. It sends nothing: every page and custom event it is given
 * is recorded in events ("begin:Page", "end:Page", "event:id[params]"), so that a run can see them.
 */
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatService {

	public static final List<String> events = new ArrayList<String>();

	public static void trackBeginPage(Context context, String page) {
		events.add("begin:" + page);
	}

	public static void trackEndPage(Context context, String page) {
		events.add("end:" + page);
	}

	public static void trackCustomEvent(Context context, String eventId, String... args) {
		events.add("event:" + eventId + (args == null ? "" : Arrays.toString(args)));
	}
}
