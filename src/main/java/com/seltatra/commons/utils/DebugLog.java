/*
 * Sends debug messages to android.util.Log, formatting them with String.format.
 */
package com.seltatra.commons.utils;

import android.util.Log;

/** Debug logging over android.util.Log, with format arguments. */
public final class DebugLog {
	private DebugLog() {}

	public static void debug(String tag, String format, Object... args) {
		Log.d(tag, String.format(format, args));
	}

	public static void log(String tag, String format, Object... args) {
		// With no arguments the format is logged as-is, so a lone '%' is fine here. debug and
		// logFormat always format, and such a '%' throws.
		Log.d(tag, args.length == 0 ? format : String.format(format, args));
	}

	public static void logFormat(String tag, String format, Object... args) {
		debug(tag, format, args);
	}
}
