/*
 * Tracks guest service connections in a static map keyed by each connection's binder. obtain
 * creates or reuses a stub, lookup finds one, and remove drops it when the binding ends.
 */
package com.seltatra.gaia.client.stub;

import android.os.IBinder;
import android.os.IInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A guest's service connection (its IServiceConnection) bound to a guest service through the engine. */
public class ServiceConnectionStub implements IInterface {
    /**
     * Keyed by binder so that different IInterface objects for the same connection binder share
     * one stub.
     */
    private static final Map<IBinder, ServiceConnectionStub> stubs = new ConcurrentHashMap<>();

    public final IInterface connection;

    private ServiceConnectionStub(IInterface connection) {
        this.connection = connection;
    }

    public static ServiceConnectionStub obtain(IInterface connection) {
        // computeIfAbsent keeps one stub per binder: a second obtain for the same binder returns
        // the first stub.
        return stubs.computeIfAbsent(connection.asBinder(), b -> new ServiceConnectionStub(connection));
    }

    public static ServiceConnectionStub lookup(IInterface connection) {
        return connection != null ? stubs.get(connection.asBinder()) : null;
    }

    public static ServiceConnectionStub remove(IInterface connection) {
        // Returns the removed stub, or null when the connection is null or was never obtained.
        return connection != null ? stubs.remove(connection.asBinder()) : null;
    }

    /** The connection that the platform is given. */
    public IInterface getStub() {
        return connection;
    }

    @Override
    public IBinder asBinder() {
        return connection.asBinder();
    }
}
