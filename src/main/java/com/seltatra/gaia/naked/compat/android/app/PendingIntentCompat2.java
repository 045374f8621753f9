package com.seltatra.gaia.naked.compat.android.app;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;

import com.seltatra.gaia.naked.Reflect;

/** PendingIntent's hidden IIntentSender. */
public final class PendingIntentCompat2 {
    private PendingIntentCompat2() {
    }

    public static final class Util {
        private Util() {
        }

        /** The binder of an IIntentSender (or the binder itself). */
        public static IBinder getIIntentSenderBinder(Object sender) {
            return sender instanceof IInterface ? ((IInterface) sender).asBinder() : (IBinder) sender;
        }

        /** The pending intent's IIntentSender. */
        public static Object getMTarget(PendingIntent pendingIntent) {
            return Reflect.field(PendingIntent.class, "mTarget").get(pendingIntent);
        }
    }
}
