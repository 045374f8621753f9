/*
 * Carries an action's progress fraction, the highest fraction its current stage reaches, and
 * whether the action has ended, through a Parcel. The two doubles come first, then the ended flag
 * as an int. CREATOR reads them back in that order through the constructor.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of a package's running action: a fraction from 0 to 1, the highest fraction the current
 * stage reaches, and whether the action has ended.
 */
public class GInstallProgress implements Parcelable {
    public double progress;
    public double stageMaxProgress;
    public boolean proceedEnd;

    public GInstallProgress(double progress, double stageMaxProgress, boolean proceedEnd) {
        this.progress = progress;
        this.stageMaxProgress = stageMaxProgress;
        this.proceedEnd = proceedEnd;
    }

    public double getProgress() {
        return progress;
    }

    public double getStageMaxProgress() {
        return stageMaxProgress;
    }

    public boolean isProceedEnd() {
        return proceedEnd;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(progress);
        dest.writeDouble(stageMaxProgress);
        // The boolean is sent as 1 or 0, and createFromParcel treats any non-zero value as true.
        dest.writeInt(proceedEnd ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GInstallProgress> CREATOR = new Creator<GInstallProgress>() {
        @Override
        public GInstallProgress createFromParcel(Parcel in) {
            // Constructor arguments evaluate left to right, so the first double read becomes
            // progress and the second stageMaxProgress.
            return new GInstallProgress(in.readDouble(), in.readDouble(), in.readInt() != 0);
        }

        @Override
        public GInstallProgress[] newArray(int size) {
            return new GInstallProgress[size];
        }
    };
}
