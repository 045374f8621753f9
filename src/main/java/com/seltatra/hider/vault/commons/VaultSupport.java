package com.seltatra.hider.vault.commons;

import android.content.Context;
import android.os.Build;

/**
 * Whether this device can run the vault mode: Android 8.0 (API 26) or newer.
 */
public final class VaultSupport {

	public static boolean isSupported(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}
}
