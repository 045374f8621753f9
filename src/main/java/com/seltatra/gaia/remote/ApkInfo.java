/*
 * Describes a package by its name, label, version and the path of its APK. from builds one from a
 * PackageInfo, and the Parcel constructor reads the fields back in the order writeToParcel writes
 * them. getIconDrawable tries three sources in turn: the installed package, then the archive at
 * apkPath, then the default activity icon.
 */
package com.seltatra.gaia.remote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * A package as the engine took it in: its name, label, version and the APK it runs from.
 */
public class ApkInfo implements Parcelable {
    public String pkgName;
    public String name;
    public long versionCode;
    public String versionName;
    public String apkPath;

    public ApkInfo(String pkgName, String name, long versionCode, String versionName, String apkPath) {
        this.pkgName = pkgName;
        this.name = name;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkPath = apkPath;
    }

    public static ApkInfo from(PackageManager pm, PackageInfo info, String apkPath) {
        // With no applicationInfo, or a null label, the name falls back to the package name.
        CharSequence label = info.applicationInfo != null ? info.applicationInfo.loadLabel(pm) : null;
        // getLongVersionCode yields the full long version code on platforms that have one and the
        // plain versionCode on older ones.
        return new ApkInfo(info.packageName, label != null ? label.toString() : info.packageName,
                PackageInfoCompat.getLongVersionCode(info), info.versionName, apkPath);
    }

    protected ApkInfo(Parcel in) {
        // Java evaluates the arguments left to right, so the fields are read in the same order
        // writeToParcel writes them.
        this(in.readString(), in.readString(), in.readLong(), in.readString(), in.readString());
    }

    public String getName() {
        return name;
    }

    /** The app's icon as the host knows it, else the APK's own, else the default activity icon. */
    public Drawable getIconDrawable(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Succeeds only when the host's PackageManager knows a package of this name; otherwise
            // it throws NameNotFoundException.
            return pm.getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = apkPath != null ? pm.getPackageArchiveInfo(apkPath, 0) : null;
            if (info != null && info.applicationInfo != null) {
                // getPackageArchiveInfo does not fill in the source paths, so they are pointed at
                // the archive. Without them, loadIcon cannot load the icon resources from the APK.
                info.applicationInfo.sourceDir = apkPath;
                info.applicationInfo.publicSourceDir = apkPath;
                return info.applicationInfo.loadIcon(pm);
            }
            // Reached when apkPath is null, the archive cannot be parsed, or it has no
            // applicationInfo.
            return pm.getDefaultActivityIcon();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeString(name);
        dest.writeLong(versionCode);
        dest.writeString(versionName);
        dest.writeString(apkPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApkInfo> CREATOR = new Creator<ApkInfo>() {
        @Override
        public ApkInfo createFromParcel(Parcel in) {
            return new ApkInfo(in);
        }

        @Override
        public ApkInfo[] newArray(int size) {
            return new ApkInfo[size];
        }
    };
}
