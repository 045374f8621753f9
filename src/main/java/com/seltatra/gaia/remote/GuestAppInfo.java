/*
 * Describes a guest app: its package, the virtual users it is installed for, its app id, its
 * install time and its ApkInfo. The public constructor takes packageName from the ApkInfo. The
 * Parcel form sends apkInfo behind a presence flag after the other fields. isInstalledFor answers
 * membership by scanning vuserIds.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A guest app of the virtual space: its package, the virtual users it is installed for, its app id
 * (the uid within one virtual user) and the APK it was taken from.
 */
public class GuestAppInfo implements Parcelable {
    public String packageName;
    public int[] vuserIds;
    public int appId;
    public long installTime;
    public ApkInfo apkInfo;

    public GuestAppInfo(ApkInfo apkInfo, int[] vuserIds, int appId, long installTime) {
        // Reads apkInfo.pkgName, so apkInfo must not be null when this constructor is used.
        this.packageName = apkInfo.pkgName;
        this.apkInfo = apkInfo;
        this.vuserIds = vuserIds;
        this.appId = appId;
        this.installTime = installTime;
    }

    protected GuestAppInfo(Parcel in) {
        packageName = in.readString();
        // createIntArray returns null when the array was written as null by writeIntArray.
        vuserIds = in.createIntArray();
        appId = in.readInt();
        installTime = in.readLong();
        // A zero flag leaves apkInfo null, while packageName still holds the value that was sent.
        apkInfo = in.readInt() != 0 ? ApkInfo.CREATOR.createFromParcel(in) : null;
    }

    public ApkInfo getApkInfo() {
        return apkInfo;
    }

    /**
     * Performs a linear scan of vuserIds. For example, with vuserIds {0, 3}, isInstalledFor(3) is
     * true and isInstalledFor(1) is false.
     */
    public boolean isInstalledFor(int vuserId) {
        for (int id : vuserIds) {
            if (id == vuserId) return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeIntArray(vuserIds);
        dest.writeInt(appId);
        dest.writeLong(installTime);
        // The 1/0 flag is what the Parcel constructor checks before reading an inline ApkInfo.
        dest.writeInt(apkInfo != null ? 1 : 0);
        if (apkInfo != null) apkInfo.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GuestAppInfo> CREATOR = new Creator<GuestAppInfo>() {
        @Override
        public GuestAppInfo createFromParcel(Parcel in) {
            return new GuestAppInfo(in);
        }

        @Override
        public GuestAppInfo[] newArray(int size) {
            return new GuestAppInfo[size];
        }
    };
}
