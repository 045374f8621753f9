package com.seltatra.commons.utils;

import android.os.Build;

public final class VersionUtils {
    private VersionUtils() {
    }

    public static boolean isAtLeastApi26() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean isAtLeastApi34() {
        return Build.VERSION.SDK_INT >= 34;
    }
}
