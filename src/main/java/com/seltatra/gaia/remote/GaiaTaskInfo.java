/*
 * Carries a task's id, base intent, base and top activities, and activity count through a Parcel.
 * The object fields use typed writes, which allow null values. The Parcel constructor reads every
 * field in the order writeToParcel writes it.
 */
package com.seltatra.gaia.remote;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/** A task of guest activities: its id, the intent that started it, and its base and top activities. */
public class GaiaTaskInfo implements Parcelable {
    public int id;
    public Intent baseIntent;
    public ComponentName baseActivity;
    public ComponentName topActivity;
    public int numActivities;

    public GaiaTaskInfo() {
    }

    protected GaiaTaskInfo(Parcel in) {
        id = in.readInt();
        // readTypedObject returns null when writeTypedObject recorded a null value, so a task
        // without a base intent survives the round trip.
        baseIntent = in.readTypedObject(Intent.CREATOR);
        baseActivity = in.readTypedObject(ComponentName.CREATOR);
        topActivity = in.readTypedObject(ComponentName.CREATOR);
        numActivities = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeTypedObject(baseIntent, flags);
        // Typed writes skip the class name, so the reading side must use the matching CREATOR, as
        // the Parcel constructor does.
        dest.writeTypedObject(baseActivity, flags);
        dest.writeTypedObject(topActivity, flags);
        dest.writeInt(numActivities);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GaiaTaskInfo> CREATOR = new Creator<GaiaTaskInfo>() {
        @Override
        public GaiaTaskInfo createFromParcel(Parcel in) {
            return new GaiaTaskInfo(in);
        }

        @Override
        public GaiaTaskInfo[] newArray(int size) {
            return new GaiaTaskInfo[size];
        }
    };
}
