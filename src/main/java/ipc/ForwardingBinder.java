package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A binder that handles the transactions it knows itself and forwards the others to the real
 * binder, under the real binder's interface descriptor.
 */
public abstract class ForwardingBinder extends Binder {
    public final IBinder real;
    public final IInterface base;
    public final String descriptor;

    public ForwardingBinder(IBinder real, IInterface base) {
        this.real = real;
        this.base = base;
        String d = null;
        try {
            d = real.getInterfaceDescriptor();
        } catch (RemoteException | RuntimeException e) {
            // a dead binder has no descriptor
        }
        this.descriptor = d;
    }

    /** Returns false for a code it does not handle. */
    public abstract boolean handleTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException;

    @Override
    public String getInterfaceDescriptor() {
        return descriptor;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(descriptor);
            return true;
        }
        if (handleTransact(code, data, reply, flags)) {
            return true;
        }
        data.setDataPosition(0);
        return real.transact(code, data, reply, flags);
    }

    public void enforceInterface(Parcel data) {
        data.enforceInterface(descriptor);
    }

    /** One-way calls have no reply. */
    public void writeNoException(Parcel reply) {
        if (reply != null) {
            reply.writeNoException();
        }
    }
}
