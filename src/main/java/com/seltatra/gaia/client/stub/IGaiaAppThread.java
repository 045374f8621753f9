/*
 * Binder interface for a guest process's thread. Stub is the local side, and asInterface hands
 * back the local object in its own process or a Proxy that wraps a remote binder.
 */
package com.seltatra.gaia.client.stub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A guest process's thread, through which the engine reaches the guest process. */
public interface IGaiaAppThread extends IInterface {
    String DESCRIPTOR = "com.seltatra.gaia.client.stub.IGaiaAppThread";

    abstract class Stub extends Binder implements IGaiaAppThread {
        public Stub() {
            // attachInterface makes queryLocalInterface return this object for DESCRIPTOR, which
            // asInterface relies on.
            attachInterface(this, DESCRIPTOR);
        }

        public static IGaiaAppThread asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the Stub itself comes back; any other binder gets wrapped in a
            // new Proxy.
            return local instanceof IGaiaAppThread ? (IGaiaAppThread) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class Proxy implements IGaiaAppThread {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // The Proxy only wraps the remote binder and hands it back.
                return remote;
            }
        }
    }
}
