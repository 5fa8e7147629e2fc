/*
 * Stand-in for the dtspread ad SDK's settings. It keeps the ids it is given; it serves no ads.
 */
package com.dtspread.dsp.dtdsp;

public class DspAdConfigCenter {

	public static String dtAppId;
	public static String dtAppKey;
	public static String gdtAppId;
	public static String[] gdtPosIds;

	public static void setupDt(String appId, String appKey) {
		dtAppId = appId;
		dtAppKey = appKey;
	}

	public static void setupGdt(String appId, String... posIds) {
		gdtAppId = appId;
		gdtPosIds = posIds;
	}
}
