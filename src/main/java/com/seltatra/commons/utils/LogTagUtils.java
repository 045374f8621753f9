package com.seltatra.commons.utils;

/**
 * Log tags of the app.
 */
public final class LogTagUtils {

	public static String tag(String name) {
		return "Hider." + name;
	}
}
