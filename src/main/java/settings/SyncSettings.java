package settings;

import android.content.Context;

public class SyncSettings {
	public static final String PREFS = "sync_settings";
	public static final String WIFI_ONLY = "wifi_only";

	/** Whether the gallery syncs only over wifi; off until the user turns it on. */
	public static boolean isWifiOnly(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(WIFI_ONLY, false);
	}
}
