package com.seltatra.gaia.client.stub;

import android.os.IBinder;
import android.os.IInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A guest's broadcast receiver (its IIntentReceiver) as the engine knows it: the engine delivers its
 * broadcasts to that receiver.
 */
public class ReceiverStub implements IInterface {
    private static final Map<IBinder, ReceiverStub> stubs = new ConcurrentHashMap<>();

    public final IInterface receiver;
    public final boolean registered;

    private ReceiverStub(IInterface receiver, boolean registered) {
        this.receiver = receiver;
        this.registered = registered;
    }

    public static ReceiverStub obtain(IInterface receiver, boolean registered) {
        return stubs.computeIfAbsent(receiver.asBinder(), b -> new ReceiverStub(receiver, registered));
    }

    public static ReceiverStub lookup(IInterface receiver) {
        return receiver != null ? stubs.get(receiver.asBinder()) : null;
    }

    /** The stub of that receiver binder when it was obtained as registered (or not); remove takes it out. */
    public static ReceiverStub findByBinder(IBinder binder, boolean registered, boolean remove) {
        ReceiverStub stub = binder != null ? stubs.get(binder) : null;
        if (stub == null || stub.registered != registered) return null;
        if (remove) removeByBinder(binder);
        return stub;
    }

    public static void removeByBinder(IBinder binder) {
        stubs.remove(binder);
    }

    /** The receiver that the platform is given. */
    public IInterface getStub() {
        return receiver;
    }

    /** The engine delivers to the guest's receiver itself. */
    @Override
    public IBinder asBinder() {
        return receiver.asBinder();
    }
}
