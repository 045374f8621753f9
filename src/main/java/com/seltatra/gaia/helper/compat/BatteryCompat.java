package com.seltatra.gaia.helper.compat;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's battery optimization settings, where the app can be let run in the background.
 */
public final class BatteryCompat {

	public static void openBatterySettings(Context context, boolean newTask) {
		Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
