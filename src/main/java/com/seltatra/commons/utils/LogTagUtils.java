package com.seltatra.commons.utils;

public class LogTagUtils {

	/** A log tag for the name, cut to the 23 characters that Android allows. */
	public static String tagFor(String name) {
		return name.length() <= 23 ? name : name.substring(0, 23);
	}

	public static String tag(String name) {
		return tagFor(name);
	}

	public static String makeTag(String name) {
		return tagFor(name);
	}
}
