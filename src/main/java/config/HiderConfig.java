package config;

import android.Manifest;
import android.os.Build;

import java.util.Collections;
import java.util.List;

import monitor.CrashLogger;
import permissions.PermissionItem;

/**
 * The app's build-wide settings and the hooks the settings screen calls.
 */
public final class HiderConfig {

	/** The device's build, filled when the settings screen is created. */
	public static String buildInfo;

	public static final List<PermissionItem> notificationPermissions =
		Collections.singletonList(new PermissionItem(Manifest.permission.POST_NOTIFICATIONS));

	public static void onSettingsCreated() {
		buildInfo = Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
			+ " (API " + Build.VERSION.SDK_INT + ")";
	}

	public static void onBatterySettingClicked() {
		CrashLogger.getInstance().log("battery setting opened");
	}
}
