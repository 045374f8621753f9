/*
 * Pairs a component with an enabled state and flags, and carries them through a Parcel. The Parcel
 * form is the component name, then the state, then the flags.
 */
package com.seltatra.gaia.remote;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A component's enabled state (PackageManager.COMPONENT_ENABLED_STATE_*) to set for a guest app.
 */
public class ComponentEnabledSettingG implements Parcelable {
    public ComponentName componentName;
    public int enabledState;
    public int flags;

    public ComponentEnabledSettingG(ComponentName componentName, int enabledState, int flags) {
        this.componentName = componentName;
        this.enabledState = enabledState;
        this.flags = flags;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The static ComponentName.writeToParcel also accepts null and writes a marker for it,
        // which readFromParcel turns back into null.
        ComponentName.writeToParcel(componentName, dest);
        dest.writeInt(enabledState);
        // this.flags is required here because the parameter named flags holds the Parcelable write
        // flags instead.
        dest.writeInt(this.flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComponentEnabledSettingG> CREATOR = new Creator<ComponentEnabledSettingG>() {
        @Override
        public ComponentEnabledSettingG createFromParcel(Parcel in) {
            // The arguments are evaluated left to right, which matches the write order of
            // component, state, flags.
            return new ComponentEnabledSettingG(ComponentName.readFromParcel(in), in.readInt(), in.readInt());
        }

        @Override
        public ComponentEnabledSettingG[] newArray(int size) {
            return new ComponentEnabledSettingG[size];
        }
    };
}
