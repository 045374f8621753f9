/*
 * Binder interface for a guest client's callback. asInterface returns the local Stub when the
 * binder lives in this process, and otherwise a Proxy that holds the remote binder.
 */
package com.seltatra.gaia.client.stub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A guest client's callback, registered with the engine when its process starts. */
public interface IGaiaClientCallback extends IInterface {
    String DESCRIPTOR = "com.seltatra.gaia.client.stub.IGaiaClientCallback";

    abstract class Stub extends Binder implements IGaiaClientCallback {
        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface can find it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IGaiaClientCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A null binder gives null; a binder without a matching local interface becomes a
            // Proxy.
            return local instanceof IGaiaClientCallback ? (IGaiaClientCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class Proxy implements IGaiaClientCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // asBinder returns the wrapped remote binder, not the Proxy.
                return remote;
            }
        }
    }
}
