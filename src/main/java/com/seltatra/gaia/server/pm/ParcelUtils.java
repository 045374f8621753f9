/*
 * Static helpers for binder parcels: reading an int, writing a job work item as a nullable reply,
 * and deep-copying job parameters by writing them into a scratch parcel and reading them back.
 */
package com.seltatra.gaia.server.pm;

import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.os.Parcel;

public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static int readInt(Parcel data) {
        return data.readInt();
    }

    /** As an AIDL reply writes a nullable parcelable. */
    public static void writeJobWorkItem(Parcel reply, JobWorkItem item) {
        if (item == null) {
            reply.writeInt(0);
        } else {
            reply.writeInt(1);
            item.writeToParcel(reply, 0);
        }
    }

    public static JobParameters copyJobParameters(JobParameters original) {
        Parcel parcel = Parcel.obtain();
        try {
            original.writeToParcel(parcel, 0);
            // Rewinds to the start so the creator reads back what was just written.
            parcel.setDataPosition(0);
            return JobParameters.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
