/*
 * Stand-in for one GDT native ad: the texts and numbers it is made with; it records the exposures
 * and clicks that it is told of, and the view of the last one.
 */
package com.qq.e.ads.nativ;

import android.view.View;

public class NativeADDataRef {

	private final String _title;
	private final String _desc;
	public int exposures = 0;
	public int clicks = 0;
	public View view;

	public NativeADDataRef(String title, String desc) {
		_title = title;
		_desc = desc;
	}

	public String getTitle() {
		return _title;
	}

	public String getDesc() {
		return _desc;
	}

	public String getIconUrl() {
		return "";
	}

	public String getImgUrl() {
		return "";
	}

	public int getAPPScore() {
		return 0;
	}

	public long getDownloadCount() {
		return 0;
	}

	public int getProgress() {
		return 0;
	}

	public void onExposured(View view) {
		exposures++;
		this.view = view;
	}

	public void onClicked(View view) {
		clicks++;
		this.view = view;
	}
}
