/*
 * Carries a running process's pid, uid, package and process name through a Parcel. The fields are
 * written and read in the same order. The no-argument constructor leaves every field at its
 * default until a caller sets it.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/** A running guest process as listed to the user. */
public class RunningProcessInfo implements Parcelable {
    public int pid;
    public int uid;
    public String packageName;
    public String processName;

    public RunningProcessInfo() {
    }

    protected RunningProcessInfo(Parcel in) {
        // The reads mirror the write order in writeToParcel: the two ints, then the two strings.
        pid = in.readInt();
        uid = in.readInt();
        packageName = in.readString();
        processName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeInt(uid);
        dest.writeString(packageName);
        dest.writeString(processName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RunningProcessInfo> CREATOR = new Creator<RunningProcessInfo>() {
        @Override
        public RunningProcessInfo createFromParcel(Parcel in) {
            return new RunningProcessInfo(in);
        }

        @Override
        public RunningProcessInfo[] newArray(int size) {
            return new RunningProcessInfo[size];
        }
    };
}
