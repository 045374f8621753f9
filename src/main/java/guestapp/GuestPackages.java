package guestapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.seltatra.gaia.remote.GuestAppInfo;

/**
 * Reads a guest app's package: from the host when the host has it, else from the guest's own APK.
 */
public class GuestPackages {

    public static PackageInfo packageInfo(Context context, GuestAppInfo app, int flags) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(app.packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            String apk = app.apkInfo.apkPath;
            PackageInfo info = apk != null ? pm.getPackageArchiveInfo(apk, flags) : null;
            if (info != null && info.applicationInfo != null) {
                info.applicationInfo.sourceDir = apk;
                info.applicationInfo.publicSourceDir = apk;
            }
            return info;
        }
    }
}
