/*
 * Carries a stub process slot number together with the pid, uid, package and process name of the
 * process in it, through a Parcel. writeToParcel and the Parcel constructor use the same field
 * order. The no-argument constructor leaves every field at its default.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/** A host stub process slot and the guest process it runs. */
public class StubProcessInfo implements Parcelable {
    public int slot;
    public int pid;
    public int uid;
    public String packageName;
    public String processName;

    public StubProcessInfo() {
    }

    protected StubProcessInfo(Parcel in) {
        // The slot is read first because writeToParcel writes it first; all later reads depend on
        // this order.
        slot = in.readInt();
        pid = in.readInt();
        uid = in.readInt();
        packageName = in.readString();
        processName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three ints precede the two strings, and the Parcel constructor must keep that
        // sequence.
        dest.writeInt(slot);
        dest.writeInt(pid);
        dest.writeInt(uid);
        dest.writeString(packageName);
        dest.writeString(processName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StubProcessInfo> CREATOR = new Creator<StubProcessInfo>() {
        @Override
        public StubProcessInfo createFromParcel(Parcel in) {
            return new StubProcessInfo(in);
        }

        @Override
        public StubProcessInfo[] newArray(int size) {
            return new StubProcessInfo[size];
        }
    };
}
