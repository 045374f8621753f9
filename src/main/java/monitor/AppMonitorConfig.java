package monitor;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextProvider;

/**
 * The app monitor's settings, stored: how often it notifies (0 every time, 1 daily, 2 weekly),
 * the float icon setting (1 on, 0 off) and whether notifications are enabled.
 */
public class AppMonitorConfig {

	public static final AppMonitorConfig instance = new AppMonitorConfig();

	public static AppMonitorConfig getInstance() {
		return instance;
	}

	private static SharedPreferences prefs() {
		return AppContextProvider.get().getContext().getSharedPreferences("app_monitor", Context.MODE_PRIVATE);
	}

	public int getNotifyMethod() {
		return prefs().getInt("notify_method", 0);
	}

	public void setNotifyMethod(int method) {
		prefs().edit().putInt("notify_method", method).apply();
	}

	public int getFloatSetting() {
		return prefs().getInt("float_setting", 0);
	}

	public void setFloatSetting(int value) {
		prefs().edit().putInt("float_setting", value).apply();
	}

	public boolean isNotificationEnabled() {
		return prefs().getBoolean("notification_enabled", false);
	}

	public void setNotificationEnabled(boolean enabled) {
		prefs().edit().putBoolean("notification_enabled", enabled).apply();
	}
}
