package com.seltatra.gaia.helper.utils;

import android.content.pm.ApplicationInfo;

import appcontext.AppContextProvider;

/**
 * Package checks shared by the engine and the launcher.
 */
public class PkgUtils {

    /** A guest package the user sees: not the host app itself nor one of the host's own packages. */
    public static boolean isUserVisible(String pkg) {
        if (pkg == null || pkg.isEmpty()) return false;
        String host = AppContextProvider.getInstance().getContext().getPackageName();
        return !pkg.equals(host) && !pkg.startsWith(host + ".");
    }

    public static boolean isSystemApp(ApplicationInfo info) {
        return info != null
                && (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }
}
