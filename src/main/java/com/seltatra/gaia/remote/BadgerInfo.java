/*
 * Holds a badge count for one package, user and class name, and carries it through a Parcel.
 * writeToParcel and the Parcel constructor use the same field order.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/** A badge on a guest app's launcher icon. */
public class BadgerInfo implements Parcelable {
    public String packageName;
    public int userId;
    public int badgerCount;
    public String className;

    public BadgerInfo() {
    }

    /**
     * The reads must stay in the same order as the writes in writeToParcel, or the fields would be
     * read from the wrong positions.
     */
    protected BadgerInfo(Parcel in) {
        packageName = in.readString();
        userId = in.readInt();
        badgerCount = in.readInt();
        className = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(userId);
        dest.writeInt(badgerCount);
        dest.writeString(className);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BadgerInfo> CREATOR = new Creator<BadgerInfo>() {
        @Override
        public BadgerInfo createFromParcel(Parcel in) {
            return new BadgerInfo(in);
        }

        @Override
        public BadgerInfo[] newArray(int size) {
            return new BadgerInfo[size];
        }
    };
}
