/*
 * Forwards job callback calls to the platform's hidden IJobCallback interface through
 * Reflect.call. A caller first wraps the callback binder with asInterface, then passes the
 * resulting IInterface to each method. Each method boxes its arguments into the varargs array and
 * matches an interface method only by name and argument count. A RemoteException thrown by the
 * remote side reaches the caller as itself.
 */
package com.seltatra.gaia.naked.compat.android.app.job;

import android.app.Notification;
import android.app.job.JobWorkItem;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.gaia.naked.Reflect;
import com.seltatra.gaia.naked.metadata.android.app.job.IJobCallbackCAG;

/** Calls on the platform's hidden IJobCallback. */
public final class IJobCallbackCompat2 {
    private IJobCallbackCompat2() {
    }

    public static final class Util {
        public static IInterface asInterface(IBinder binder) {
            return (IInterface) Reflect.asInterface(IJobCallbackCAG.NAME, binder);
        }

        /**
         * The int, int and long arguments are autoboxed, so the lookup is for a three-argument
         * method of this name.
         */
        public static void acknowledgeGetTransferredDownloadBytesMessage(IInterface cb, int jobId, int workId, long bytes) throws RemoteException {
            Reflect.call(cb, "acknowledgeGetTransferredDownloadBytesMessage", jobId, workId, bytes);
        }

        public static void acknowledgeGetTransferredUploadBytesMessage(IInterface cb, int jobId, int workId, long bytes) throws RemoteException {
            Reflect.call(cb, "acknowledgeGetTransferredUploadBytesMessage", jobId, workId, bytes);
        }

        public static void acknowledgeStartMessage(IInterface cb, int jobId, boolean ongoing) throws RemoteException {
            Reflect.call(cb, "acknowledgeStartMessage", jobId, ongoing);
        }

        public static void acknowledgeStopMessage(IInterface cb, int jobId, boolean reschedule) throws RemoteException {
            Reflect.call(cb, "acknowledgeStopMessage", jobId, reschedule);
        }

        /**
         * The callee's Object result is cast to JobWorkItem; a null result passes through as null.
         */
        public static JobWorkItem dequeueWork(IInterface cb, int jobId) throws RemoteException {
            return (JobWorkItem) Reflect.call(cb, "dequeueWork", jobId);
        }

        /**
         * The Boolean result is unboxed to the primitive return type.
         */
        public static boolean completeWork(IInterface cb, int jobId, int workId) throws RemoteException {
            return (Boolean) Reflect.call(cb, "completeWork", jobId, workId);
        }

        public static void jobFinished(IInterface cb, int jobId, boolean reschedule) throws RemoteException {
            Reflect.call(cb, "jobFinished", jobId, reschedule);
        }

        /**
         * Reflect.call throws RemoteException("no method handleAbandonedJob") when the interface
         * on the running platform declares no such one-argument method.
         */
        public static void handleAbandonedJob(IInterface cb, int jobId) throws RemoteException {
            Reflect.call(cb, "handleAbandonedJob", jobId);
        }

        public static void updateEstimatedNetworkBytes(IInterface cb, int jobId, JobWorkItem item, long down, long up) throws RemoteException {
            // Passes four arguments: the job id, the work item, then the download and upload byte
            // counts in that order.
            Reflect.call(cb, "updateEstimatedNetworkBytes", jobId, item, down, up);
        }

        public static void updateTransferredNetworkBytes(IInterface cb, int jobId, JobWorkItem item, long down, long up) throws RemoteException {
            Reflect.call(cb, "updateTransferredNetworkBytes", jobId, item, down, up);
        }

        public static void setNotification(IInterface cb, int jobId, int notificationId, Notification notification, int policy) throws RemoteException {
            // The notification id, the Notification and the policy int follow the job id in this
            // order.
            Reflect.call(cb, "setNotification", jobId, notificationId, notification, policy);
        }
    }
}
