/*
 * Stand-in for the GDT app wall. There is no ad service: showing the wall is counted, so that a
 * run can see it.
 */
package com.qq.e.appwall;

import android.app.Activity;

public class APPWall {

	public static int showCount = 0;

	public APPWall(Activity activity, String appId, String posId) {
	}

	public void doShowAppWall() {
		showCount++;
	}
}
