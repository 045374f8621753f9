package com.seltatra.gaia.os;

/** A guest's virtual uid packs its virtual user id and its app id, as the platform's uids do. */
public final class GaiaUserHandle {
    public static final int PER_USER_RANGE = 100000;

    private GaiaUserHandle() {
    }

    public static int getVuserId(int vuid) {
        return vuid / PER_USER_RANGE;
    }

    public static int getVuid(int vuserId, int appId) {
        return vuserId * PER_USER_RANGE + appId % PER_USER_RANGE;
    }
}
