package com.seltatra.gaia.helper.compat;

/** The platform's activity start results that the hooks answer with. */
public final class ActivityManagerCompat {
    /** ActivityManager.START_INTENT_NOT_RESOLVED. */
    public static final int START_FAILED = -92;

    private ActivityManagerCompat() {
    }
}
