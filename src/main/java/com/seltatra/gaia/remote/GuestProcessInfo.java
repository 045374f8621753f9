/*
 * Carries a guest process's pid, uid, virtual user id, package and process name through a Parcel.
 * writeToParcel and the Parcel constructor walk the fields in the same order. The no-argument
 * constructor leaves every field at its default, for callers to fill in afterwards.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/** A guest process: its pid, virtual uid, virtual user, package and process name. */
public class GuestProcessInfo implements Parcelable {
    public int pid;
    public int uid;
    public int vuserId;
    public String packageName;
    public String processName;

    public GuestProcessInfo() {
    }

    protected GuestProcessInfo(Parcel in) {
        // The reads must follow the write order exactly, because a Parcel holds no field names.
        pid = in.readInt();
        uid = in.readInt();
        vuserId = in.readInt();
        packageName = in.readString();
        processName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three ints come first, then the two strings; any change here needs the same change
        // in the Parcel constructor.
        dest.writeInt(pid);
        dest.writeInt(uid);
        dest.writeInt(vuserId);
        dest.writeString(packageName);
        dest.writeString(processName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GuestProcessInfo> CREATOR = new Creator<GuestProcessInfo>() {
        @Override
        public GuestProcessInfo createFromParcel(Parcel in) {
            return new GuestProcessInfo(in);
        }

        @Override
        public GuestProcessInfo[] newArray(int size) {
            return new GuestProcessInfo[size];
        }
    };
}
