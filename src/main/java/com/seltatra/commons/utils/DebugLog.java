package com.seltatra.commons.utils;

import android.util.Log;

/** Debug logging over android.util.Log. */
public final class DebugLog {
	private DebugLog() {}

	public static void debug(String tag, String format, Object... args) {
		Log.d(tag, String.format(format, args));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logFormat(String tag, String format, Object... args) {
		debug(tag, format, args);
	}
}
