/*
 * Answers whether the running platform reaches the API levels at which framework signatures and
 * flags change. Several checks share a threshold through isAtLeastApi26 or isAtLeastApi34.
 */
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

    /** getContentProvider takes the calling package (API 29). */
    public static boolean hasProviderCallingPackage() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /** registerReceiverWithFeature takes a receiver id before the receiver (API 31). */
    public static boolean hasReceiverAttributionTag() {
        return Build.VERSION.SDK_INT >= 31;
    }

    /**
     * Same API 34 threshold as isAtLeastApi34.
     */
    public static boolean requiresReceiverExportFlag() {
        return isAtLeastApi34();
    }

    /**
     * True from API 24 onward.
     */
    public static boolean hasIntServiceFlags() {
        return Build.VERSION.SDK_INT >= 24;
    }

    /**
     * True from API 34 onward, like requiresReceiverExportFlag.
     */
    public static boolean hasLongBindFlags() {
        return isAtLeastApi34();
    }

    /**
     * True from API 26 onward.
     */
    public static boolean supportsForegroundServiceStart() {
        return isAtLeastApi26();
    }
}
