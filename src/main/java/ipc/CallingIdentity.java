package ipc;

import android.os.Binder;

import appclient.AppProcess;

/** The uid a call comes from: the guest's virtual uid in a guest process. */
public final class CallingIdentity {
    private CallingIdentity() {
    }

    public static int getCallingUid() {
        AppProcess p = AppProcess.get();
        return p != null ? p.uid : Binder.getCallingUid();
    }
}
