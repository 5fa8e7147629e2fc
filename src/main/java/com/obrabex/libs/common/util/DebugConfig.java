package com.obrabex.libs.common.util;

/**
 * The libraries' debug switch.
 */
public class DebugConfig {

	private static boolean _debug = false;

	public static void setDebug(boolean debug) {
		_debug = debug;
	}
}
