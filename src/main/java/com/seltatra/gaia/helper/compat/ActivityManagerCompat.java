package com.seltatra.gaia.helper.compat;

import android.app.ActivityManager;

/** The platform's activity start results that the hooks answer with. */
public final class ActivityManagerCompat {
    public static final int START_FAILED = ActivityManager.START_CLASS_NOT_FOUND;

    private ActivityManagerCompat() {
    }
}
