/*
 * Drives a JobService through the hidden IJobService interface. asInterface wraps the service's
 * binder, answering null for a null binder. startJob, stopJob and onNetworkChanged each forward
 * one JobParameters object by name through Reflect.call.
 */
package com.seltatra.gaia.naked.compat.android.app.job;

import android.app.job.JobParameters;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.gaia.naked.Reflect;

/** Calls on the platform's hidden IJobService, which a JobService's binder implements. */
public final class IJobServiceCompat2 {
    private IJobServiceCompat2() {
    }

    public static final class Util {
        public static IInterface asInterface(IBinder binder) {
            return (IInterface) Reflect.asInterface("android.app.job.IJobService", binder);
        }

        public static void startJob(IInterface service, JobParameters params) throws RemoteException {
            // A RemoteException raised by the service side is rethrown as itself by Reflect.call.
            Reflect.call(service, "startJob", params);
        }

        public static void stopJob(IInterface service, JobParameters params) throws RemoteException {
            Reflect.call(service, "stopJob", params);
        }

        public static void onNetworkChanged(IInterface service, JobParameters params) throws RemoteException {
            Reflect.call(service, "onNetworkChanged", params);
        }
    }
}
