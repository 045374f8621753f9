/*
 * Pairs a permission group's name with the names of its permissions, and carries both through a
 * Parcel. The name comes first, then the string list.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A permission group and the names of the permissions in it.
 */
public class PermissionGroup implements Parcelable {
    public String name;
    public List<String> permissions;

    public PermissionGroup(String name, List<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // writeStringList and createStringArrayList are a matching pair: the list is rebuilt as a
        // new ArrayList, and a null list comes back as null.
        dest.writeStringList(permissions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PermissionGroup> CREATOR = new Creator<PermissionGroup>() {
        @Override
        public PermissionGroup createFromParcel(Parcel in) {
            return new PermissionGroup(in.readString(), in.createStringArrayList());
        }

        @Override
        public PermissionGroup[] newArray(int size) {
            return new PermissionGroup[size];
        }
    };
}
