/*
 * Tracks one action of the engine on a guest app, for one virtual user, together with its outcome.
 * code starts as PROCEEDING, and finish later stores a result code and message. isSuccess and
 * isFailed classify the action from code alone. The Parcel form writes apkInfo behind a presence
 * flag, and the Parcel constructor reads every field back in the same order.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One action of the engine on a guest app (install, reinstall, uninstall, enable or remove for a
 * virtual user, launch) and, once it ends, its result.
 */
public class AppProceedInfo implements Parcelable {
    public static final int ACTION_INSTALL = 1;
    public static final int ACTION_REINSTALL = 2;
    public static final int ACTION_UNINSTALL = 3;
    public static final int ACTION_LAUNCH = 4;
    public static final int ACTION_ENABLE_USER = 11;
    public static final int ACTION_REMOVE_USER = 12;

    /** Result codes. */
    public static class Code {
        public static final int PROCEEDING = -1;
        public static final int SUCCESS = 0;
        public static final int FAILED = 1;
        public static final int NOT_FOUND = 2;
        public static final int NOT_INSTALLED = 3;
        public static final int HELPER_NO_INSTALL = 4;
        public static final int HELPER_NO_REL_START = 5;
    }

    public int action;
    public ApkInfo apkInfo;
    public int vuserId;
    /**
     * PROCEEDING (-1) means no result yet; isFailed counts it as neither success nor failure.
     */
    public int code = Code.PROCEEDING;
    public String msg;
    /** Set once observers have heard onFinishProceed for this action. */
    public boolean notifiedFinish;

    public AppProceedInfo(int action, ApkInfo apkInfo, int vuserId) {
        this.action = action;
        this.apkInfo = apkInfo;
        this.vuserId = vuserId;
    }

    protected AppProceedInfo(Parcel in) {
        action = in.readInt();
        // A non-zero flag means an ApkInfo follows, written inline without its own class name.
        apkInfo = in.readInt() != 0 ? ApkInfo.CREATOR.createFromParcel(in) : null;
        vuserId = in.readInt();
        code = in.readInt();
        msg = in.readString();
        notifiedFinish = in.readInt() != 0;
    }

    /**
     * Returns this, so a caller can finish an action and pass it on in a single expression.
     */
    public AppProceedInfo finish(int code, String msg) {
        this.code = code;
        this.msg = msg;
        return this;
    }

    public boolean isSuccess() {
        return code == Code.SUCCESS;
    }

    public boolean isFailed() {
        // Any code other than SUCCESS (0) and PROCEEDING (-1) counts as failed. For example,
        // NOT_FOUND (2) and HELPER_NO_INSTALL (4) both give true.
        return code != Code.SUCCESS && code != Code.PROCEEDING;
    }

    public boolean isNotifiedFinish() {
        return notifiedFinish;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        // The 1/0 flag lets createFromParcel tell a null apkInfo from a present one.
        dest.writeInt(apkInfo != null ? 1 : 0);
        if (apkInfo != null) apkInfo.writeToParcel(dest, flags);
        dest.writeInt(vuserId);
        dest.writeInt(code);
        dest.writeString(msg);
        // The boolean travels as an int, and any non-zero value reads back as true.
        dest.writeInt(notifiedFinish ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppProceedInfo> CREATOR = new Creator<AppProceedInfo>() {
        @Override
        public AppProceedInfo createFromParcel(Parcel in) {
            return new AppProceedInfo(in);
        }

        @Override
        public AppProceedInfo[] newArray(int size) {
            return new AppProceedInfo[size];
        }
    };
}
