/*
 * Stand-in for the dtspread SDK's statistics settings. It keeps what it is given; nothing is sent.
 */
package com.dtspread.libs.stat;

public class StatConfig {

	public static int appType;
	public static String host;
	public static String appId;

	public static void setup(int type, String statHost, String id) {
		appType = type;
		host = statHost;
		appId = id;
	}
}
