/*
 * Reads the device's Settings.Secure.ANDROID_ID through the given context's content resolver.
 */
package com.seltatra.commons.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Facts about the device.
 */
public final class DeviceUtils {

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
