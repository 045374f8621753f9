/*
 * Defines a Binder IPC contract for a service that manages processes, activities, services and
 * receivers, and holds both ends of it. A Proxy turns each method call into a Parcel and a
 * blocking transact, and the Stub's onTransact reads the same fields back and calls the server's
 * implementation. Stub.asInterface is the entry point: it returns the local Stub when the binder
 * lives in this process and a Proxy otherwise. Both ends must write and read every field in the
 * same order, since nothing on the wire names a field. ParcelUtils supplies the marker encoding
 * for nullable values and lists.
 */
package com.seltatra.gaia.server;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.seltatra.gaia.client.stub.IGaiaAppThread;
import com.seltatra.gaia.client.stub.IGaiaClientCallback;
import com.seltatra.gaia.os.ParceledListSliceG;
import com.seltatra.gaia.remote.BadgerInfo;
import com.seltatra.gaia.remote.GaiaTaskInfo;
import com.seltatra.gaia.remote.GuestProcessInfo;
import com.seltatra.gaia.remote.RunningProcessInfo;
import com.seltatra.gaia.remote.StubProcessInfo;

import java.util.List;

/**
 * Every method declares RemoteException because a Proxy call can fail in transport or rethrow an
 * exception sent back in the reply. Stub subclasses and Default implement the same methods without
 * needing Binder for local calls.
 */
public interface IGaiaActivityManager extends IInterface {
    /**
     * Proxy calls write this string first with writeInterfaceToken, and the Stub's
     * enforceInterface checks it. The constructor registers the Stub under it, and the Stub
     * returns it for the descriptor query. Only the string is compared, not the Java interface
     * name, so changing it breaks every peer that still uses the old value.
     */
    public static final String DESCRIPTOR = "com.seltatra.gaia.server.IActivityManager";

    /**
     * Helpers for the marker encoding both sides use for nullable Parcelables and lists. They
     * write and read an object's fields only, never a class name, so the reader must already know
     * which type comes next.
     */
    class ParcelUtils {

        /**
         * Writes an int marker and then the object: 1 followed by whatever writeToParcel emits, or
         * a lone 0 for null. A null Intent therefore costs one int, while a present one costs 1
         * plus the Intent's own fields. Anything written this way must be read back with
         * readTypedValue at the same position.
         */
        public static <T extends Parcelable> void writeTypedValue(Parcel p, T v, int parcelableFlags) {
            if (v != null) {
                p.writeInt(1);
                v.writeToParcel(p, parcelableFlags);
            } else {
                p.writeInt(0);
            }
        }

        /**
         * Writes the list size and then each element in writeTypedValue form, or a single -1 when
         * the list itself is null. A three-item list whose middle entry is null becomes 3, 1,
         * fields, 0, 1, fields. The Proxy reads this layout with Parcel.createTypedArrayList,
         * which uses the same count, the same -1-for-null rule and the same per-element markers.
         */
        public static <T extends Parcelable> void writeTypedList(Parcel p, List<T> val, int parcelableFlags) {
            if (val == null) {
                p.writeInt(-1);
                return;
            }
            // The count goes out before any element so the reader can size its loop. An empty list
            // writes only 0 and no elements.
            final int N = val.size();
            p.writeInt(N);
            for (int i = 0; i < N; i++) {
                writeTypedValue(p, val.get(i), parcelableFlags);
            }
        }

        /**
         * Reads one value written by writeTypedValue. Any nonzero marker means fields follow, and
         * the Creator rebuilds the object from them. A 0 marker yields null and consumes nothing
         * more. The Creator must match the type that was written, because the parcel carries no
         * type name to check against.
         */
        public static <T> T readTypedValue(Parcel p, Parcelable.Creator<T> c) {
            int hasValue = p.readInt();
            if (hasValue != 0) {
                return c.createFromParcel(p);
            } else {
                return null;
            }
        }

        /**
         * Raw-typed pass-through to writeTypedList, so code that holds an untyped List can use the
         * same layout. The generic bound is not checked at compile time, so an element that is not
         * a Parcelable only fails at runtime.
         */
        public static void writeListValue(Parcel dest, List values, int w) {
            writeTypedList(dest, values, w);
        }

        /**
         * Raw-typed pass-through to writeTypedValue, with the same marker layout.
         */
        public static void writeParcelableValue(Parcel dest, Parcelable values, int w) {
            writeTypedValue(dest, values, w);
        }

        /**
         * Returns Object because the Creator is raw, so the caller casts to the type it expects.
         */
        public static Object readParcelableValue(Parcel in, Parcelable.Creator cs) {
            return readTypedValue(in, cs);
        }
    }


    /**
     * Server side of the contract. A concrete subclass supplies the interface methods. Binder
     * delivers each incoming remote call to onTransact, which decodes the arguments, calls the
     * matching method and encodes the result. Callers in the same process reach the subclass
     * directly through asInterface and skip all of this decoding.
     */
    abstract class Stub extends Binder implements IGaiaActivityManager {
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION, which is 1, so initialize is 1,
         * getAppName is 4 and releaseToken is 61. Proxy and Stub both switch on these constants,
         * so a peer compiled with a different numbering would have its calls dispatched to the
         * wrong case. Adding a code after the last one keeps the existing numbers stable, while
         * inserting one shifts every later code.
         */
        public static final int TRANSACTION_initialize = (IBinder.FIRST_CALL_TRANSACTION);
        public static final int TRANSACTION_isProcessRunning = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_getAppUid = (IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_getAppName = (IBinder.FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_getProcessName = (IBinder.FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_getPackagesForUid = (IBinder.FIRST_CALL_TRANSACTION + 5);
        public static final int TRANSACTION_getRunningAppProcesses = (IBinder.FIRST_CALL_TRANSACTION + 6);
        public static final int TRANSACTION_getGuestProcessInfo = (IBinder.FIRST_CALL_TRANSACTION + 7);
        public static final int TRANSACTION_getStubProcessInfo = (IBinder.FIRST_CALL_TRANSACTION + 8);
        public static final int TRANSACTION_clearPackageData = (IBinder.FIRST_CALL_TRANSACTION + 9);
        public static final int TRANSACTION_removePackage = (IBinder.FIRST_CALL_TRANSACTION + 10);
        public static final int TRANSACTION_getInstalledPackages = (IBinder.FIRST_CALL_TRANSACTION + 11);
        public static final int TRANSACTION_getRunningProcesses = (IBinder.FIRST_CALL_TRANSACTION + 12);
        public static final int TRANSACTION_killBackgroundProcesses = (IBinder.FIRST_CALL_TRANSACTION + 13);
        public static final int TRANSACTION_forceStopPackage = (IBinder.FIRST_CALL_TRANSACTION + 14);
        public static final int TRANSACTION_registerBroadcast = (IBinder.FIRST_CALL_TRANSACTION + 15);
        public static final int TRANSACTION_getPackageList = (IBinder.FIRST_CALL_TRANSACTION + 16);
        public static final int TRANSACTION_startActivity = (IBinder.FIRST_CALL_TRANSACTION + 17);
        public static final int TRANSACTION_checkPermission = (IBinder.FIRST_CALL_TRANSACTION + 18);
        public static final int TRANSACTION_broadcastIntent = (IBinder.FIRST_CALL_TRANSACTION + 19);
        public static final int TRANSACTION_startActivities = (IBinder.FIRST_CALL_TRANSACTION + 20);
        public static final int TRANSACTION_publishService = (IBinder.FIRST_CALL_TRANSACTION + 21);
        public static final int TRANSACTION_unregisterReceiver = (IBinder.FIRST_CALL_TRANSACTION + 22);
        public static final int TRANSACTION_killTask = (IBinder.FIRST_CALL_TRANSACTION + 23);
        public static final int TRANSACTION_unbindService = (IBinder.FIRST_CALL_TRANSACTION + 24);
        public static final int TRANSACTION_setServiceForeground = (IBinder.FIRST_CALL_TRANSACTION + 25);
        public static final int TRANSACTION_activityPaused = (IBinder.FIRST_CALL_TRANSACTION + 26);
        public static final int TRANSACTION_isTaskRoot = (IBinder.FIRST_CALL_TRANSACTION + 27);
        public static final int TRANSACTION_getTaskInfo = (IBinder.FIRST_CALL_TRANSACTION + 28);
        public static final int TRANSACTION_getTokenUid = (IBinder.FIRST_CALL_TRANSACTION + 29);
        public static final int TRANSACTION_getCallingPackage = (IBinder.FIRST_CALL_TRANSACTION + 30);
        public static final int TRANSACTION_getCallingActivity = (IBinder.FIRST_CALL_TRANSACTION + 31);
        public static final int TRANSACTION_getPackageNameForToken = (IBinder.FIRST_CALL_TRANSACTION + 32);
        public static final int TRANSACTION_getActivityComponent = (IBinder.FIRST_CALL_TRANSACTION + 33);
        public static final int TRANSACTION_isTokenValid = (IBinder.FIRST_CALL_TRANSACTION + 34);
        public static final int TRANSACTION_resolveIntent = (IBinder.FIRST_CALL_TRANSACTION + 35);
        public static final int TRANSACTION_startService = (IBinder.FIRST_CALL_TRANSACTION + 36);
        public static final int TRANSACTION_stopService = (IBinder.FIRST_CALL_TRANSACTION + 37);
        public static final int TRANSACTION_checkComponentPermission = (IBinder.FIRST_CALL_TRANSACTION + 38);
        public static final int TRANSACTION_startProcess = (IBinder.FIRST_CALL_TRANSACTION + 39);
        public static final int TRANSACTION_isClientRegistered = (IBinder.FIRST_CALL_TRANSACTION + 40);
        public static final int TRANSACTION_setIntentResult = (IBinder.FIRST_CALL_TRANSACTION + 41);
        public static final int TRANSACTION_setProcessState = (IBinder.FIRST_CALL_TRANSACTION + 42);
        public static final int TRANSACTION_finishReceiver = (IBinder.FIRST_CALL_TRANSACTION + 43);
        public static final int TRANSACTION_linkTokens = (IBinder.FIRST_CALL_TRANSACTION + 44);
        public static final int TRANSACTION_peekService = (IBinder.FIRST_CALL_TRANSACTION + 45);
        public static final int TRANSACTION_getTasks = (IBinder.FIRST_CALL_TRANSACTION + 46);
        public static final int TRANSACTION_getContentProvider = (IBinder.FIRST_CALL_TRANSACTION + 47);
        public static final int TRANSACTION_registerReceiverWithFilter = (IBinder.FIRST_CALL_TRANSACTION + 48);
        public static final int TRANSACTION_registerAppThread = (IBinder.FIRST_CALL_TRANSACTION + 49);
        public static final int TRANSACTION_startActivityForResult = (IBinder.FIRST_CALL_TRANSACTION + 50);
        public static final int TRANSACTION_scheduleService = (IBinder.FIRST_CALL_TRANSACTION + 51);
        public static final int TRANSACTION_getPendingIntent = (IBinder.FIRST_CALL_TRANSACTION + 52);
        public static final int TRANSACTION_sendIntentSender = (IBinder.FIRST_CALL_TRANSACTION + 53);
        public static final int TRANSACTION_unregisterClient = (IBinder.FIRST_CALL_TRANSACTION + 54);
        public static final int TRANSACTION_isProcessAlive = (IBinder.FIRST_CALL_TRANSACTION + 55);
        public static final int TRANSACTION_getProcessNameForToken = (IBinder.FIRST_CALL_TRANSACTION + 56);
        public static final int TRANSACTION_getPidForToken = (IBinder.FIRST_CALL_TRANSACTION + 57);
        public static final int TRANSACTION_getTokenOwner = (IBinder.FIRST_CALL_TRANSACTION + 58);
        public static final int TRANSACTION_updateBadger = (IBinder.FIRST_CALL_TRANSACTION + 59);
        /**
         * The highest code, and the only one the Proxy sends oneway.
         */
        public static final int TRANSACTION_releaseToken = (IBinder.FIRST_CALL_TRANSACTION + 60);

        /**
         * attachInterface records this object under DESCRIPTOR. That record is what lets
         * queryLocalInterface in asInterface find the Stub when the binder is in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a raw binder into this interface, and a null binder gives null. For a Stub in
         * this process, queryLocalInterface returns the Stub itself, so calls become plain method
         * calls with no parceling. For a binder from another process it returns null, and a Proxy
         * is built around the binder instead.
         */
        public static IGaiaActivityManager asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test keeps a local object that was registered under the same
            // descriptor but implements some other interface from being cast here. Such an object
            // falls through to a Proxy.
            if (((iin != null) && (iin instanceof IGaiaActivityManager))) {
                return ((IGaiaActivityManager) iin);
            }
            // The Proxy keeps the binder and parcels every call made through it.
            return new com.seltatra.gaia.server.IGaiaActivityManager.Stub.Proxy(obj);
        }

        /**
         * The Stub is its own binder, so writing it with writeStrongBinder or writeStrongInterface
         * hands out this very object.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Arguments are read in exactly the order the Proxy wrote them. Apart from the descriptor
         * query and releaseToken, each case writes writeNoException before its result, because the
         * Proxy calls readException first and that call consumes the header. If an implementation
         * method throws, the reply never gets writeNoException and the exception leaves
         * onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only application codes carry the interface token, so enforceInterface runs just for
            // codes between FIRST_CALL_TRANSACTION and LAST_CALL_TRANSACTION. System codes such as
            // INTERFACE_TRANSACTION lie outside that range. For a code inside the range, a data
            // parcel whose token differs from DESCRIPTOR makes enforceInterface throw before any
            // argument is read.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            // An unknown code hits default, breaks out of the switch and goes to Binder.onTransact
            // at the end of the method.
            switch (code) {
                default:
                    break;
                // Answers the framework's descriptor query with DESCRIPTOR, so a peer can check
                // which interface this binder implements. No data is read.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return (true);
                }
                // A call with no arguments and no result still replies with writeNoException, so
                // the Proxy's readException has a header to consume.
                case TRANSACTION_initialize: {
                    this.initialize();
                    reply.writeNoException();
                    return (true);
                }
                // Booleans travel as ints, 1 for true and 0 for false, and the Proxy treats any
                // nonzero value as true.
                case TRANSACTION_isProcessRunning: {
                    int _arg0 = data.readInt();
                    boolean _res = this.isProcessRunning(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_res ? 1 : 0);
                    return (true);
                }
                // The int result goes into the reply unchanged. The Stub adds no error code of its
                // own, so any sentinel value, such as a negative one, is whatever the
                // implementation returned.
                case  TRANSACTION_getAppUid : {
                    int _arg0 = data.readInt();
                    int _res = this.getAppUid(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_res);
                    return (true);
                }
                // The string result may be null. writeString and readString carry null as null, so
                // a missing name reaches the caller as null.
                case  TRANSACTION_getAppName : {
                    int _arg0 = data.readInt();
                    String _res = this.getAppName(_arg0);
                    reply.writeNoException();
                    reply.writeString(_res);
                    return (true);
                }
                // Same layout as getAppName: one int in, one nullable string out.
                case TRANSACTION_getProcessName: {
                    int _arg0 = data.readInt();
                    String _res = this.getProcessName(_arg0);
                    reply.writeNoException();
                    reply.writeString(_res);
                    return (true);
                }
                // writeStringList writes -1 for a null list, and the Proxy's createStringArrayList
                // turns that back into null. An empty list and a null list therefore stay distinct
                // for the caller.
                case TRANSACTION_getPackagesForUid: {
                    int _arg0 = data.readInt();
                    List<String> _res = this.getPackagesForUid(_arg0);
                    reply.writeNoException();
                    reply.writeStringList(_res);
                    return (true);
                }
                // The int argument is passed through as read. The returned list is written with
                // ParcelUtils.writeTypedList using PARCELABLE_WRITE_RETURN_VALUE, the flag that
                // tells each element it is being written as a return value.
                case TRANSACTION_getRunningAppProcesses: {
                    int _arg0 = data.readInt();
                    List<ActivityManager.RunningAppProcessInfo> _res = this.getRunningAppProcesses(_arg0);
                    reply.writeNoException();
                    ParcelUtils.writeTypedList(reply, _res, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return (true);
                }
                // A null GuestProcessInfo is sent as the single 0 marker and reaches the caller as
                // null, so callers must handle a missing record.
                case TRANSACTION_getGuestProcessInfo: {
                    int _arg0 = data.readInt();
                    GuestProcessInfo _res = this.getGuestProcessInfo(_arg0);
                    reply.writeNoException();
                    ParcelUtils.writeTypedValue(reply, _res, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return (true);
                }
                // The field order is package string, process string, then int. Swapping the two
                // strings on either side would go unnoticed, because both are plain strings.
                case TRANSACTION_getStubProcessInfo: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    StubProcessInfo _res = this.getStubProcessInfo(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    ParcelUtils.writeTypedValue(reply, _res, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return (true);
                }
                // A void call replies only with writeNoException. The Proxy still waits for that
                // reply, so the caller blocks until the implementation returns.
                case TRANSACTION_clearPackageData: {
                    String _arg0 = data.readString();
                    this.clearPackageData(_arg0);
                    reply.writeNoException();
                    return (true);
                }
                // Same layout as clearPackageData: one string in, nothing out. A null package name
                // passes through as null.
                case TRANSACTION_removePackage: {
                    String _arg0 = data.readString();
                    this.removePackage(_arg0);
                    reply.writeNoException();
                    return (true);
                }
                // getInstalledPackages and getPackageList both take no arguments and return a
                // string list in the same encoding. They differ only in the implementation method
                // they call.
                case TRANSACTION_getInstalledPackages: {
                    List<String> _res = this.getInstalledPackages();
                    reply.writeNoException();
                    reply.writeStringList(_res);
                    return (true);
                }
                // The RunningProcessInfo list uses the same writeTypedList layout as
                // getRunningAppProcesses.
                case TRANSACTION_getRunningProcesses: {
                    List<RunningProcessInfo> _res = this.getRunningProcesses();
                    reply.writeNoException();
                    ParcelUtils.writeTypedList(reply, _res, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return (true);
                }
                // Package string first, then an int. forceStopPackage below reads the same layout.
                case TRANSACTION_killBackgroundProcesses: {
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.killBackgroundProcesses(_arg0, _arg1);
                    reply.writeNoException();
                    return (true);
                }
                case TRANSACTION_forceStopPackage: {
                    String _arg0 = data.readString();
                    int _arg1 = (data.readInt());
                    this.forceStopPackage(_arg0, _arg1);
                    reply.writeNoException();
                    return (true);
                }
                // The binder comes first and the Intent follows in marked form, so a null Intent
                // reaches registerBroadcast as null.
                case TRANSACTION_registerBroadcast: {
                    IBinder _arg0 = (data.readStrongBinder());
                    Intent _arg1;
                    _arg1 = ParcelUtils.readTypedValue(data, Intent.CREATOR);
                    this.registerBroadcast(_arg0, _arg1);
                    reply.writeNoException();
                    return (true);
                }
                case TRANSACTION_getPackageList: {
                    List<String> _res = this.getPackageList();
                    reply.writeNoException();
                    reply.writeStringList(_res);
                    return (true);
                }
                // Wire order is a marked Intent, two binders, a marked Bundle, then an int. Either
                // binder may be null; position alone decides which is which.
                case TRANSACTION_startActivity: {
                    Intent _arg0;
                    _arg0 = ParcelUtils.readTypedValue(data, Intent.CREATOR);
                    IBinder _arg1;
                    _arg1 = data.readStrongBinder();
                    IBinder _arg2;
                    _arg2 = data.readStrongBinder();
                    Bundle _arg3;
                    _arg3 = ParcelUtils.readTypedValue(data, Bundle.CREATOR);
                    int _arg4;
                    _arg4 = data.readInt();
                    int _res = this.startActivity(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(_res);
                    return (true);
                }
                // Reads a marked Intent and then an int, and returns the implementation's int
                // without interpretation.
                case TRANSACTION_checkPermission: {
                    Intent _arg0;
                    _arg0 = ParcelUtils.readTypedValue(data, Intent.CREATOR);
                    int _arg1;
                    _arg1 = data.readInt();
                    int _res = this.checkPermission(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_res);
                    return (true);
                }
                // Six fields: marked Intent, binder, string, int, marked Bundle, int. The Proxy
                // writes the first int as uid and the last as userId, but the Stub sees only their
                // positions.
                case TRANSACTION_broadcastIntent: {
                    Intent _arg0;
                    _arg0 = ParcelUtils.readTypedValue(data, Intent.CREATOR);
                    IBinder _arg1;
                    _arg1 = data.readStrongBinder();
                    String _arg2;
                    _arg2 = data.readString();
                    int _arg3;
                    _arg3 = data.readInt();
                    Bundle _arg4;
                    _arg4 = ParcelUtils.readTypedValue(data, Bundle.CREATOR);
                    int _arg5;
                    _arg5 = data.readInt();
                    int _res = this.broadcastIntent(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    reply.writeInt(_res);
                    return (true);
                }
                // createTypedArray reads the length and per-element markers that writeTypedArray
                // wrote, and returns null for a -1 length. createStringArray does the same for the
                // string array. The two arrays are read separately, so nothing here checks that
                // their lengths agree.
                case TRANSACTION_startActivities: {
                    Intent[] _arg0;
                    _arg0 = data.createTypedArray(Intent.CREATOR);
                    String[] _arg1;
                    _arg1 = data.createStringArray();
                    IBinder _arg2;
                    _arg2 = data.readStrongBinder();
                    Bundle _arg3;
                    _arg3 = ParcelUtils.readTypedValue(data, Bundle.CREATOR);
                    int _arg4;
                    _arg4 = data.readInt();
                    int _res = this.startActivities(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(_res);
                    return (true);
                }
                // The order is a string, a binder, an int, then a marked Intent.
                case TRANSACTION_publishService: {
                    String _arg0 = (data.readString());
                    IBinder _arg1 = (data.readStrongBinder());
                    int _arg2 = (data.readInt());
                    Intent _arg3;
                    _arg3 = ParcelUtils.readTypedValue(data, Intent.CREATOR);
                    this.publishService(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return (true);
                }
                // unregisterReceiver, killTask and unbindService each read one binder and reply
                // with no result. A null binder written by the Proxy comes back from
                // readStrongBinder as null.
                case TRANSACTION_unregisterReceiver: {
                    IBinder _arg0 = (data.readStrongBinder());
                    this.unregisterReceiver(_arg0);
                    reply.writeNoException();
                    return (true);
                }
                case TRANSACTION_killTask: {
                    IBinder _arg0 = (data.readStrongBinder());
                    this.killTask(_arg0);
                    reply.writeNoException();
                    return (true);
                }
                case TRANSACTION_unbindService: {
                    IBinder _arg0 = (data.readStrongBinder());
                    this.unbindService(_arg0);
                    reply.writeNoException();
                    return (true);
                }
                // Binder first, then the int id.
                case TRANSACTION_setServiceForeground: {
                    IBinder _arg0 = (data.readStrongBinder());
                    int _arg1 = (data.readInt());
                    this.setServiceForeground(_arg0, _arg1);
                    reply.writeNoException();
                    return (true);
                }
                // Reads one binder and replies with nothing but the no-exception header.
                case TRANSACTION_activityPaused: {
                    IBinder _arg0 = (data.readStrongBinder());
                    this.activityPaused(_arg0);
                    reply.writeNoException();
                    return (true);
                }
                // The boolean result is encoded as 1 or 0.
                case TRANSACTION_isTaskRoot: {
                    IBinder _arg0 = (data.readStrongBinder());
                    boolean _res = this.isTaskRoot(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_res ? 1 : 0);
                    return (true);
                }
                // Looks up by int rather than by binder. A null GaiaTaskInfo reaches the caller as
                // null through the 0 marker.
                case TRANSACTION_getTaskInfo: {
                    int _arg0;
                    _arg0 = data.readInt();
                    GaiaTaskInfo _res = this.getTaskInfo(_arg0);
                    reply.writeNoException();
                    ParcelUtils.writeTypedValue(reply, _res, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return (true);
                }
                // The token cases from here to isTokenValid each read one binder and reply with a
                // single value: an int, a string, a ComponentName or a boolean. The ComponentName
                // results use the marker form and may be null.
                case TRANSACTION_getTokenUid: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    int _res = this.getTokenUid(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_res);
                    return (true);
                }
                case TRANSACTION_getCallingPackage: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    String _res = this.getCallingPackage(_arg0);
                    reply.writeNoException();
                    reply.writeString(_res);
                    return (true);
                }
                case TRANSACTION_getCallingActivity: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    ComponentName _res = this.getCallingActivity(_arg0);
                    reply.writeNoException();
                    ParcelUtils.writeTypedValue(reply, _res, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return (true);
                }
                case TRANSACTION_getPackageNameForToken: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    String _res = this.getPackageNameForToken(_arg0);
                    reply.writeNoException();
                    reply.writeString(_res);
                    return (true);
                }
                case TRANSACTION_getActivityComponent: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    ComponentName _res = this.getActivityComponent(_arg0);
                    reply.writeNoException();
                    ParcelUtils.writeTypedValue(reply, _res, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return (true);
                }
                case TRANSACTION_isTokenValid: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    boolean _res = this.isTokenValid(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_res ? 1 : 0);
                    return (true);
                }
                // The boolean argument is decoded as true for any nonzero int. The resolved Intent
                // goes back in marked form and may be null.
                case TRANSACTION_resolveIntent: {
                    Intent _arg0;
                    _arg0 = ParcelUtils.readTypedValue(data, Intent.CREATOR);
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _arg2;
                    _arg2 = (0 != data.readInt());
                    int _arg3;
                    _arg3 = data.readInt();
                    Intent _res = this.resolveIntent(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    ParcelUtils.writeTypedValue(reply, _res, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return (true);
                }
                // startService and stopService read the same three fields: binder, marked Intent,
                // int. startService returns a marked ComponentName, while stopService returns a
                // plain int.
                case TRANSACTION_startService: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    Intent _arg1;
                    _arg1 = ParcelUtils.readTypedValue(data, Intent.CREATOR);
                    int _arg2;
                    _arg2 = data.readInt();
                    ComponentName _res = this.startService(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    ParcelUtils.writeTypedValue(reply, _res, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return (true);
                }
                case  TRANSACTION_stopService : {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    Intent _arg1;
                    _arg1 = ParcelUtils.readTypedValue(data, Intent.CREATOR);
                    int _arg2;
                    _arg2 = data.readInt();
                    int _res = this.stopService(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_res);
                    return (true);
                }
                // Marked ComponentName first, then a binder and two ints. The result goes back as
                // a 1 or 0 int.
                case TRANSACTION_checkComponentPermission: {
                    ComponentName _arg0;
                    _arg0 = ParcelUtils.readTypedValue(data, ComponentName.CREATOR);
                    IBinder _arg1;
                    _arg1 = data.readStrongBinder();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    boolean _res = this.checkComponentPermission(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_res ? 1 : 0);
                    return (true);
                }
                // Seven fields: two binders, a marked Intent, the callback binder, an int, a
                // string and an int. The callback arrives as a raw binder and is wrapped with
                // IGaiaClientCallback.Stub.asInterface before the call. The Proxy writes it with
                // writeStrongInterface, so the binder read here is the callback's asBinder().
                case TRANSACTION_startProcess: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    IBinder _arg1;
                    _arg1 = data.readStrongBinder();
                    Intent _arg2;
                    _arg2 = ParcelUtils.readTypedValue(data, Intent.CREATOR);
                    IGaiaClientCallback _arg3;
                    _arg3 = IGaiaClientCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg4;
                    _arg4 = data.readInt();
                    String _arg5;
                    _arg5 = data.readString();
                    int _arg6;
                    _arg6 = data.readInt();
                    int _res = this.startProcess(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    reply.writeInt(_res);
                    return (true);
                }
                // The only argument is the callback binder, converted with
                // IGaiaClientCallback.Stub.asInterface. The answer is a 1 or 0 int.
                case TRANSACTION_isClientRegistered: {
                    IGaiaClientCallback _arg0;
                    _arg0 = IGaiaClientCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _res = this.isClientRegistered(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_res ? 1 : 0);
                    return (true);
                }
                // Binder, marked Intent, then a boolean carried as an int. There is no result.
                case  TRANSACTION_setIntentResult : {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    Intent _arg1;
                    _arg1 = ParcelUtils.readTypedValue(data, Intent.CREATOR);
                    boolean _arg2;
                    _arg2 = (0 != data.readInt());
                    this.setIntentResult(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return (true);
                }
                // Three ints follow the binder. The Proxy writes them as pid, crashCount, state.
                case  TRANSACTION_setProcessState: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    this.setProcessState(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return (true);
                }
                // The Intent sits between the two binders, so the first binder read is the Proxy's
                // resultTo and the second is its broadcast.
                case  TRANSACTION_finishReceiver: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    Intent _arg1;
                    _arg1 = ParcelUtils.readTypedValue(data, Intent.CREATOR);
                    IBinder _arg2;
                    _arg2 = data.readStrongBinder();
                    this.finishReceiver(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return (true);
                }
                // Three binders in a row, with nothing else to tell them apart. The Proxy writes
                // them as child, parent, caller, and the implementation receives them in that
                // order.
                case TRANSACTION_linkTokens: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    IBinder _arg1;
                    _arg1 = data.readStrongBinder();
                    IBinder _arg2;
                    _arg2 = data.readStrongBinder();
                    this.linkTokens(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return (true);
                }
                // The result is a binder written with writeStrongBinder, not a marked value. A
                // null result is carried as a null binder.
                case TRANSACTION_peekService: {
                    Intent _arg0;
                    _arg0 = ParcelUtils.readTypedValue(data, Intent.CREATOR);
                    int _arg1;
                    _arg1 = data.readInt();
                    IBinder _res = this.peekService(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeStrongBinder(_res);
                    return (true);
                }
                // Three ints, written by the Proxy as maxTask, flags, pid. The ParceledListSliceG
                // result uses the marker form.
                case TRANSACTION_getTasks: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    ParceledListSliceG _res = this.getTasks(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    ParcelUtils.writeTypedValue(reply, _res, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return (true);
                }
                // Unlike most cases, the int comes before the marked value: userId, then
                // ProviderInfo. The result is a raw binder.
                case TRANSACTION_getContentProvider: {
                    int _arg0;
                    _arg0 = data.readInt();
                    ProviderInfo _arg1;
                    _arg1 = ParcelUtils.readTypedValue(data, ProviderInfo.CREATOR);
                    IBinder _res = this.getContentProvider(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeStrongBinder(_res);
                    return (true);
                }
                // Reads a binder, an app-thread binder converted with
                // IGaiaAppThread.Stub.asInterface, a marked IntentFilter and a string. The reply
                // carries a marked Intent that may be null.
                case TRANSACTION_registerReceiverWithFilter: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    IGaiaAppThread _arg1;
                    _arg1 = IGaiaAppThread.Stub.asInterface(data.readStrongBinder());
                    IntentFilter _arg2;
                    _arg2 = ParcelUtils.readTypedValue(data, IntentFilter.CREATOR);
                    String _arg3;
                    _arg3 = data.readString();
                    Intent _res = this.registerReceiverWithFilter(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    ParcelUtils.writeTypedValue(reply, _res, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return (true);
                }
                // The only argument is the app-thread binder, converted before the call. Nothing
                // is returned.
                case TRANSACTION_registerAppThread: {
                    IGaiaAppThread _arg0;
                    _arg0 = IGaiaAppThread.Stub.asInterface(data.readStrongBinder());
                    this.registerAppThread(_arg0);
                    reply.writeNoException();
                    return (true);
                }
                // Eight fields, with the two booleans carried as ints in positions six and seven.
                case TRANSACTION_startActivityForResult: {
                    Intent _arg0;
                    _arg0 = ParcelUtils.readTypedValue(data, Intent.CREATOR);
                    IGaiaAppThread _arg1;
                    _arg1 = IGaiaAppThread.Stub.asInterface(data.readStrongBinder());
                    int _arg2;
                    _arg2 = data.readInt();
                    String _arg3;
                    _arg3 = data.readString();
                    Bundle _arg4;
                    _arg4 = ParcelUtils.readTypedValue(data, Bundle.CREATOR);
                    boolean _arg5;
                    _arg5 = (0 != data.readInt());
                    boolean _arg6;
                    _arg6 = (0 != data.readInt());
                    int _arg7;
                    _arg7 = data.readInt();
                    int _res = this.startActivityForResult(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
                    reply.writeNoException();
                    reply.writeInt(_res);
                    return (true);
                }
                // Six fields: binder, int, string, marked Bundle, a boolean as an int, then an
                // int.
                case TRANSACTION_scheduleService: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    int _arg1;
                    _arg1 = data.readInt();
                    String _arg2;
                    _arg2 = data.readString();
                    Bundle _arg3;
                    _arg3 = ParcelUtils.readTypedValue(data, Bundle.CREATOR);
                    boolean _arg4;
                    _arg4 = (0 != data.readInt());
                    int _arg5;
                    _arg5 = data.readInt();
                    this.scheduleService(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return (true);
                }
                // Nine fields in this order: int, int, string, string, int, Intent array, string
                // array, int, marked Bundle. The PendingIntent result is written in marked form
                // and may be null.
                case TRANSACTION_getPendingIntent: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    String _arg2;
                    _arg2 = data.readString();
                    String _arg3;
                    _arg3 = data.readString();
                    int _arg4;
                    _arg4 = data.readInt();
                    Intent[] _arg5;
                    _arg5 = data.createTypedArray(Intent.CREATOR);
                    String[] _arg6;
                    _arg6 = data.createStringArray();
                    int _arg7;
                    _arg7 = data.readInt();
                    Bundle _arg8;
                    _arg8 = ParcelUtils.readTypedValue(data, Bundle.CREATOR);
                    // The nine values are passed in the order they were read, which is the Proxy's
                    // parameter order.
                    PendingIntent _res = this.getPendingIntent(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
                    reply.writeNoException();
                    ParcelUtils.writeTypedValue(reply, _res, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return (true);
                }
                // Nine fields: binder, marked Intent, string, binder, string, three ints, marked
                // Bundle. The three ints are, in order, the Proxy's flagsMask, flagsValues and
                // flags.
                case TRANSACTION_sendIntentSender: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    Intent _arg1;
                    _arg1 = ParcelUtils.readTypedValue(data, Intent.CREATOR);
                    String _arg2;
                    _arg2 = data.readString();
                    IBinder _arg3;
                    _arg3 = data.readStrongBinder();
                    String _arg4;
                    _arg4 = data.readString();
                    int _arg5;
                    _arg5 = data.readInt();
                    int _arg6;
                    _arg6 = data.readInt();
                    int _arg7;
                    _arg7 = data.readInt();
                    Bundle _arg8;
                    _arg8 = ParcelUtils.readTypedValue(data, Bundle.CREATOR);
                    this.sendIntentSender(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
                    reply.writeNoException();
                    return (true);
                }
                // unregisterClient, isProcessAlive, getProcessNameForToken, getPidForToken and
                // getTokenOwner each read one binder. All but unregisterClient reply with one
                // value.
                case TRANSACTION_unregisterClient: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    this.unregisterClient(_arg0);
                    reply.writeNoException();
                    return (true);
                }
                case TRANSACTION_isProcessAlive: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    boolean _res = this.isProcessAlive(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_res ? 1 : 0);
                    return (true);
                }
                case TRANSACTION_getProcessNameForToken: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    String _res = this.getProcessNameForToken(_arg0);
                    reply.writeNoException();
                    reply.writeString(_res);
                    return (true);
                }
                case TRANSACTION_getPidForToken: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    int _res = this.getPidForToken(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_res);
                    return (true);
                }
                case TRANSACTION_getTokenOwner: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    String _res = this.getTokenOwner(_arg0);
                    reply.writeNoException();
                    reply.writeString(_res);
                    return (true);
                }
                // A null BadgerInfo arrives as null through the 0 marker.
                case TRANSACTION_updateBadger: {
                    BadgerInfo _arg0;
                    _arg0 = ParcelUtils.readTypedValue(data, BadgerInfo.CREATOR);
                    this.updateBadger(_arg0);
                    reply.writeNoException();
                    return (true);
                }
                // No writeNoException is written here. The Proxy sends this call oneway with no
                // reply parcel, so nothing written to reply would reach it, and the caller learns
                // nothing of the outcome.
                case TRANSACTION_releaseToken: {
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    this.releaseToken(_arg0);
                    return (true);
                }
            }
            // Codes not handled above go to Binder.onTransact, which answers the framework's own
            // codes and returns false for anything else.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side, used for a binder in another process. Every method except releaseToken
         * follows one pattern: obtain data and reply parcels, write DESCRIPTOR and the arguments,
         * and transact with flags 0 so the call blocks until the Stub replies. It then calls
         * readException to rethrow any error sent back, reads the result and recycles both parcels
         * in finally.
         */
        public static class Proxy implements IGaiaActivityManager {
            /**
             * The binder that every call is sent through. asBinder returns it, so writing a Proxy
             * into a parcel sends the underlying remote binder.
             */
            public IBinder remote;

            /**
             * The binder must not be null. asInterface returns null rather than building a Proxy
             * for a null binder.
             */
            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Reports the descriptor string without making a remote call.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void initialize() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The interface token is written first because the Stub's enforceInterface
                    // reads it before anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_initialize, _data, _reply, 0);
                    // readException throws when the Stub sent an exception header, and otherwise
                    // just consumes the no-exception marker. It must run before any result is
                    // read.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws. Nothing may be read from them afterwards, which is why
                    // every result is taken out inside the try.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The pid goes over as an int, and the reply int is decoded as true when it is
             * nonzero.
             */
            @Override
            public boolean isProcessRunning(int pid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pid);
                    this.remote.transact(TRANSACTION_isProcessRunning, _data, _reply, 0);
                    _reply.readException();
                    _res = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * A plain int round trip, so the result needs no marker or null handling.
             */
            @Override
            public int getAppUid(int pid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pid);
                    this.remote.transact(TRANSACTION_getAppUid, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * readString returns null when the Stub wrote a null string.
             */
            @Override
            public String getAppName(int uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    this.remote.transact(TRANSACTION_getAppName, _data, _reply, 0);
                    _reply.readException();
                    _res = (_reply.readString());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            @Override
            public String getProcessName(int pid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pid);
                    this.remote.transact(TRANSACTION_getProcessName, _data, _reply, 0);
                    _reply.readException();
                    _res = (_reply.readString());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * createStringArrayList returns null when the Stub wrote -1 for a null list.
             */
            @Override
            public List<String> getPackagesForUid(int uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<String> _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    this.remote.transact(TRANSACTION_getPackagesForUid, _data, _reply, 0);
                    _reply.readException();
                    _res = (_reply.createStringArrayList());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * createTypedArrayList reads the count and per-element markers that
             * ParcelUtils.writeTypedList writes on the Stub side. It gives null for a -1 count and
             * a null entry for each 0 marker.
             */
            @Override
            public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(int dummy) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<ActivityManager.RunningAppProcessInfo> _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(dummy);
                    this.remote.transact(TRANSACTION_getRunningAppProcesses, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.createTypedArrayList(ActivityManager.RunningAppProcessInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * The marker that readTypedValue reads comes straight after the exception header, so a
             * null result costs only that one int.
             */
            @Override
            public GuestProcessInfo getGuestProcessInfo(int pid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                GuestProcessInfo _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pid);
                    this.remote.transact(TRANSACTION_getGuestProcessInfo, _data, _reply, 0);
                    _reply.readException();
                    _res = ParcelUtils.readTypedValue(_reply, GuestProcessInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * Strings are written in the order package, then process, then the int uid, matching
             * the Stub's reads.
             */
            @Override
            public StubProcessInfo getStubProcessInfo(String packageName, String processName, int uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                StubProcessInfo _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(processName);
                    _data.writeInt(uid);
                    this.remote.transact(TRANSACTION_getStubProcessInfo, _data, _reply, 0);
                    _reply.readException();
                    _res = ParcelUtils.readTypedValue(_reply, StubProcessInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * Even with no result, the call waits for the reply and runs readException, so an
             * exception thrown by the server's clearPackageData surfaces here.
             */
            @Override
            public void clearPackageData(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    this.remote.transact(TRANSACTION_clearPackageData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removePackage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    this.remote.transact(TRANSACTION_removePackage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends only the interface token, and the list comes back through
             * createStringArrayList.
             */
            @Override
            public List<String> getInstalledPackages() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<String> _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getInstalledPackages, _data, _reply, 0);
                    _reply.readException();
                    _res = (_reply.createStringArrayList());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * createTypedArrayList rebuilds each element with RunningProcessInfo.CREATOR. A 0
             * marker leaves a null entry in the list.
             */
            @Override
            public List<RunningProcessInfo> getRunningProcesses() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<RunningProcessInfo> _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getRunningProcesses, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.createTypedArrayList(RunningProcessInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * packageName, then userId: the same layout the Stub reads for
             * killBackgroundProcesses.
             */
            @Override
            public void killBackgroundProcesses(String packageName, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(userId);
                    this.remote.transact(TRANSACTION_killBackgroundProcesses, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void forceStopPackage(String packageName, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(userId);
                    this.remote.transact(TRANSACTION_forceStopPackage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Arguments are marshalled with flag 0, while the Stub marshals results with
             * PARCELABLE_WRITE_RETURN_VALUE.
             */
            @Override
            public void registerBroadcast(IBinder token, Intent receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    ParcelUtils.writeTypedValue(_data, receiver, 0);
                    this.remote.transact(TRANSACTION_registerBroadcast, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<String> getPackageList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<String> _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getPackageList, _data, _reply, 0);
                    _reply.readException();
                    _res = (_reply.createStringArrayList());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * The field order must match the Stub case exactly: Intent, resultTo, caller, options,
             * userId. The two binders are easy to swap without any error being raised.
             */
            @Override
            public int startActivity(Intent intent, IBinder resultTo, IBinder caller, Bundle options, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtils.writeTypedValue(_data, intent, 0);
                    _data.writeStrongBinder(resultTo);
                    _data.writeStrongBinder(caller);
                    ParcelUtils.writeTypedValue(_data, options, 0);
                    _data.writeInt(userId);
                    this.remote.transact(TRANSACTION_startActivity, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * The Intent goes in marker form before the pid, so a null intent sends just 0 and
             * then the pid.
             */
            @Override
            public int checkPermission(Intent intent, int pid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtils.writeTypedValue(_data, intent, 0);
                    _data.writeInt(pid);
                    this.remote.transact(TRANSACTION_checkPermission, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * The parameter names here differ from the interface declaration: mime against
             * resolvedType, and token against target. Only position is carried on the wire, so the
             * names do not matter to the Stub.
             */
            @Override
            public int broadcastIntent(Intent intent, IBinder token, String mime, int uid, Bundle options, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtils.writeTypedValue(_data, intent, 0);
                    _data.writeStrongBinder(token);
                    _data.writeString(mime);
                    _data.writeInt(uid);
                    ParcelUtils.writeTypedValue(_data, options, 0);
                    _data.writeInt(userId);
                    this.remote.transact(TRANSACTION_broadcastIntent, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * writeTypedArray writes -1 for a null array, and otherwise the length and each
             * element with its own marker. Flag 0 is passed for the elements.
             */
            @Override
            public int startActivities(Intent[] intents, String[] mimeTypes, IBinder token, Bundle options, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedArray(intents, 0);
                    _data.writeStringArray(mimeTypes);
                    _data.writeStrongBinder(token);
                    ParcelUtils.writeTypedValue(_data, options, 0);
                    _data.writeInt(userId);
                    this.remote.transact(TRANSACTION_startActivities, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * The marked Intent goes last, after the int, in the layout the Stub reads.
             */
            @Override
            public void publishService(String className, IBinder service, int userId, Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(className);
                    _data.writeStrongBinder(service);
                    _data.writeInt(userId);
                    ParcelUtils.writeTypedValue(_data, intent, 0);
                    this.remote.transact(TRANSACTION_publishService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A null token is written as a null binder and reaches the Stub as null.
             */
            @Override
            public void unregisterReceiver(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    this.remote.transact(TRANSACTION_unregisterReceiver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void killTask(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    this.remote.transact(TRANSACTION_killTask, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unbindService(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    this.remote.transact(TRANSACTION_unbindService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setServiceForeground(IBinder token, int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeInt(id);
                    this.remote.transact(TRANSACTION_setServiceForeground, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void activityPaused(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    this.remote.transact(TRANSACTION_activityPaused, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The reply int is decoded as true when it is nonzero.
             */
            @Override
            public boolean isTaskRoot(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    this.remote.transact(TRANSACTION_isTaskRoot, _data, _reply, 0);
                    _reply.readException();
                    _res = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * The task id goes as an int. The result is read with readTypedValue and may be null.
             */
            @Override
            public GaiaTaskInfo getTaskInfo(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                GaiaTaskInfo _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    this.remote.transact(TRANSACTION_getTaskInfo, _data, _reply, 0);
                    _reply.readException();
                    _res = ParcelUtils.readTypedValue(_reply, GaiaTaskInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            @Override
            public int getTokenUid(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    this.remote.transact(TRANSACTION_getTokenUid, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            @Override
            public String getCallingPackage(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    this.remote.transact(TRANSACTION_getCallingPackage, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            @Override
            public ComponentName getCallingActivity(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ComponentName _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    this.remote.transact(TRANSACTION_getCallingActivity, _data, _reply, 0);
                    _reply.readException();
                    _res = ParcelUtils.readTypedValue(_reply, ComponentName.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            @Override
            public String getPackageNameForToken(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    this.remote.transact(TRANSACTION_getPackageNameForToken, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            @Override
            public ComponentName getActivityComponent(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ComponentName _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    this.remote.transact(TRANSACTION_getActivityComponent, _data, _reply, 0);
                    _reply.readException();
                    _res = ParcelUtils.readTypedValue(_reply, ComponentName.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            @Override
            public boolean isTokenValid(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    this.remote.transact(TRANSACTION_isTokenValid, _data, _reply, 0);
                    _reply.readException();
                    _res = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * The boolean is sent as 1 or 0, between the type string and the userId.
             */
            @Override
            public Intent resolveIntent(Intent intent, String resolvedType, boolean requiresPermission, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Intent _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtils.writeTypedValue(_data, intent, 0);
                    _data.writeString(resolvedType);
                    _data.writeInt(requiresPermission ? 1 : 0);
                    _data.writeInt(userId);
                    this.remote.transact(TRANSACTION_resolveIntent, _data, _reply, 0);
                    _reply.readException();
                    _res = ParcelUtils.readTypedValue(_reply, Intent.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * The returned ComponentName is read in marker form, so it is null when the
             * implementation returned null.
             */
            @Override
            public ComponentName startService(IBinder token, Intent intent, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ComponentName _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    ParcelUtils.writeTypedValue(_data, intent, 0);
                    _data.writeInt(userId);
                    this.remote.transact(TRANSACTION_startService, _data, _reply, 0);
                    _reply.readException();
                    _res = ParcelUtils.readTypedValue(_reply, ComponentName.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * Same argument layout as startService, but the result is a plain int.
             */
            @Override
            public int stopService(IBinder token, Intent intent, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    ParcelUtils.writeTypedValue(_data, intent, 0);
                    _data.writeInt(userId);
                    this.remote.transact(TRANSACTION_stopService, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * The ComponentName goes in marker form ahead of the binder and the two ints. The
             * result is a 1 or 0 int.
             */
            @Override
            public boolean checkComponentPermission(ComponentName component, IBinder token, int permission, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtils.writeTypedValue(_data, component, 0);
                    _data.writeStrongBinder(token);
                    _data.writeInt(permission);
                    _data.writeInt(userId);
                    this.remote.transact(TRANSACTION_checkComponentPermission, _data, _reply, 0);
                    _reply.readException();
                    _res = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * writeStrongInterface writes the callback's binder, or null when the callback is
             * null. The Intent goes between the second binder and the callback, mirroring the
             * Stub's reads.
             */
            @Override
            public int startProcess(IBinder token, IBinder result, Intent intent, IGaiaClientCallback callback, int userId, String packageName, int pid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeStrongBinder(result);
                    ParcelUtils.writeTypedValue(_data, intent, 0);
                    _data.writeStrongInterface(callback);
                    _data.writeInt(userId);
                    _data.writeString(packageName);
                    _data.writeInt(pid);
                    this.remote.transact(TRANSACTION_startProcess, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * Only the callback's binder is sent.
             */
            @Override
            public boolean isClientRegistered(IGaiaClientCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    this.remote.transact(TRANSACTION_isClientRegistered, _data, _reply, 0);
                    _reply.readException();
                    _res = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * shouldEraseCallback travels as 1 or 0 after the marked Intent.
             */
            @Override
            public void setIntentResult(IBinder token, Intent resultIntent, boolean shouldEraseCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    ParcelUtils.writeTypedValue(_data, resultIntent, 0);
                    _data.writeInt(shouldEraseCallback ? 1 : 0);
                    this.remote.transact(TRANSACTION_setIntentResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void setProcessState(IBinder token, int pid, int crashCount, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeInt(pid);
                    _data.writeInt(crashCount);
                    _data.writeInt(state);
                    this.remote.transact(TRANSACTION_setProcessState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The Intent between the two binders fixes which one is resultTo and which is
             * broadcast.
             */
            @Override
            public void finishReceiver(IBinder resultTo, Intent intent, IBinder broadcast) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(resultTo);
                    ParcelUtils.writeTypedValue(_data, intent, 0);
                    _data.writeStrongBinder(broadcast);
                    this.remote.transact(TRANSACTION_finishReceiver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void linkTokens(IBinder child, IBinder parent, IBinder caller) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(child);
                    _data.writeStrongBinder(parent);
                    _data.writeStrongBinder(caller);
                    this.remote.transact(TRANSACTION_linkTokens, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The reply holds a plain binder rather than a marked value, so readStrongBinder is
             * used, and it may return null.
             */
            @Override
            public IBinder peekService(Intent intent, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtils.writeTypedValue(_data, intent, 0);
                    _data.writeInt(userId);
                    this.remote.transact(TRANSACTION_peekService, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * The ParceledListSliceG comes back in marker form and is rebuilt by its CREATOR
             * before the reply is recycled.
             */
            @Override
            public ParceledListSliceG getTasks(int maxTask, int flags, int pid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ParceledListSliceG _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(maxTask);
                    _data.writeInt(flags);
                    _data.writeInt(pid);
                    this.remote.transact(TRANSACTION_getTasks, _data, _reply, 0);
                    _reply.readException();
                    _res = ParcelUtils.readTypedValue(_reply, ParceledListSliceG.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * userId is written before the ProviderInfo, the reverse of the usual value-then-int
             * order, to match the Stub's reads.
             */
            @Override
            public IBinder getContentProvider(int userId, ProviderInfo provider) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(userId);
                    ParcelUtils.writeTypedValue(_data, provider, 0);
                    this.remote.transact(TRANSACTION_getContentProvider, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * Both the token and the thread's binder are sent, followed by the filter in marked
             * form and then the permission string.
             */
            @Override
            public Intent registerReceiverWithFilter(IBinder token, IGaiaAppThread thread, IntentFilter filter, String broadcastPermission) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Intent _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeStrongInterface(thread);
                    ParcelUtils.writeTypedValue(_data, filter, 0);
                    _data.writeString(broadcastPermission);
                    this.remote.transact(TRANSACTION_registerReceiverWithFilter, _data, _reply, 0);
                    _reply.readException();
                    _res = ParcelUtils.readTypedValue(_reply, Intent.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * writeStrongInterface writes the thread's binder, and a null thread sends a null
             * binder.
             */
            @Override
            public void registerAppThread(IGaiaAppThread thread) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(thread);
                    this.remote.transact(TRANSACTION_registerAppThread, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * requestCode sits between the thread and resolvedType, and userId closes the parcel
             * after the two booleans.
             */
            @Override
            public int startActivityForResult(Intent intent, IGaiaAppThread thread, int requestCode, String resolvedType, Bundle options, boolean ignoreTargetSecurity, boolean onlyIfNeeded, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtils.writeTypedValue(_data, intent, 0);
                    _data.writeStrongInterface(thread);
                    _data.writeInt(requestCode);
                    _data.writeString(resolvedType);
                    ParcelUtils.writeTypedValue(_data, options, 0);
                    _data.writeInt(ignoreTargetSecurity ? 1 : 0);
                    _data.writeInt(onlyIfNeeded ? 1 : 0);
                    _data.writeInt(userId);
                    this.remote.transact(TRANSACTION_startActivityForResult, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * The first parameter is named thread here and token in the interface, and the second
             * is id here and taskId there. Only their position matters on the wire.
             */
            @Override
            public void scheduleService(IBinder thread, int id, String className, Bundle options, boolean fore, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(thread);
                    _data.writeInt(id);
                    _data.writeString(className);
                    ParcelUtils.writeTypedValue(_data, options, 0);
                    _data.writeInt(fore ? 1 : 0);
                    _data.writeInt(userId);
                    this.remote.transact(TRANSACTION_scheduleService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * flags is written after the string array and before the marked Bundle. Moving it
             * would misalign every later read on the Stub side.
             */
            @Override
            public PendingIntent getPendingIntent(int uid, int type, String packageName, String tag, int requestCode, Intent[] intents, String[] resolvedTypes, int flags, Bundle options) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                PendingIntent _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeInt(type);
                    _data.writeString(packageName);
                    _data.writeString(tag);
                    _data.writeInt(requestCode);
                    _data.writeTypedArray(intents, 0);
                    _data.writeStringArray(resolvedTypes);
                    _data.writeInt(flags);
                    ParcelUtils.writeTypedValue(_data, options, 0);
                    this.remote.transact(TRANSACTION_getPendingIntent, _data, _reply, 0);
                    _reply.readException();
                    _res = ParcelUtils.readTypedValue(_reply, PendingIntent.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * Two binders are sent, target first and finishedReceiver fourth, with the marked
             * Intent and resolvedType between them.
             */
            @Override
            public void sendIntentSender(IBinder target, Intent intent, String resolvedType, IBinder finishedReceiver, String requiredPermission, int flagsMask, int flagsValues, int flags, Bundle options) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(target);
                    ParcelUtils.writeTypedValue(_data, intent, 0);
                    _data.writeString(resolvedType);
                    _data.writeStrongBinder(finishedReceiver);
                    _data.writeString(requiredPermission);
                    _data.writeInt(flagsMask);
                    _data.writeInt(flagsValues);
                    _data.writeInt(flags);
                    ParcelUtils.writeTypedValue(_data, options, 0);
                    this.remote.transact(TRANSACTION_sendIntentSender, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the client binder and waits for the reply even though there is no result.
             */
            @Override
            public void unregisterClient(IBinder client) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(client);
                    this.remote.transact(TRANSACTION_unregisterClient, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The reply int is decoded as true when it is nonzero.
             */
            @Override
            public boolean isProcessAlive(IBinder client) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(client);
                    this.remote.transact(TRANSACTION_isProcessAlive, _data, _reply, 0);
                    _reply.readException();
                    _res = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            @Override
            public String getProcessNameForToken(IBinder client) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(client);
                    this.remote.transact(TRANSACTION_getProcessNameForToken, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * The int from the reply is returned as is. The Stub adds no sentinel of its own.
             */
            @Override
            public int getPidForToken(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    this.remote.transact(TRANSACTION_getPidForToken, _data, _reply, 0);
                    _reply.readException();
                    _res = (_reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            @Override
            public String getTokenOwner(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _res;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    this.remote.transact(TRANSACTION_getTokenOwner, _data, _reply, 0);
                    _reply.readException();
                    _res = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _res;
            }

            /**
             * badgerInfo is written in marker form with flag 0, so null sends just 0.
             */
            @Override
            public void updateBadger(BadgerInfo badgerInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtils.writeTypedValue(_data, badgerInfo, 0);
                    this.remote.transact(TRANSACTION_updateBadger, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sent oneway: only a data parcel is obtained, and transact gets a null reply and
             * FLAG_ONEWAY, so the call returns without waiting for the Stub. No readException
             * runs, so a failure in the implementation never reaches the caller, and only the data
             * parcel needs recycling.
             */
            @Override
            public void releaseToken(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    this.remote.transact(TRANSACTION_releaseToken, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    // No-op implementation returning default values.
    class Default implements IGaiaActivityManager {
        /**
         * Void methods here do nothing, so a caller holding a Default sees every call complete
         * without effect.
         */
        @Override
        public void updateBadger(BadgerInfo badgerInfo) throws RemoteException {
        }

        @Override
        public void releaseToken(IBinder token) throws RemoteException {
        }

        @Override
        public void initialize() throws RemoteException {
        }

        /**
         * Boolean queries answer false, numeric ones 0 and object ones null.
         */
        @Override
        public boolean isProcessRunning(int pid) throws RemoteException {
            return false;
        }

        /**
         * A 0 returned here cannot be told apart from a real result of 0.
         */
        @Override
        public int getAppUid(int pid) throws RemoteException {
            return 0;
        }

        @Override
        public String getAppName(int uid) throws RemoteException {
            return null;
        }

        @Override
        public String getProcessName(int pid) throws RemoteException {
            return null;
        }

        @Override
        public List<String> getPackagesForUid(int uid) throws RemoteException {
            return null;
        }

        @Override
        public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(int dummy) throws RemoteException {
            return null;
        }

        @Override
        public GuestProcessInfo getGuestProcessInfo(int pid) throws RemoteException {
            return null;
        }

        @Override
        public StubProcessInfo getStubProcessInfo(String packageName, String processName, int uid) throws RemoteException {
            return null;
        }

        @Override
        public void clearPackageData(String packageName) throws RemoteException {
        }

        @Override
        public void removePackage(String packageName) throws RemoteException {
        }

        @Override
        public List<String> getInstalledPackages() throws RemoteException {
            return null;
        }

        @Override
        public List<RunningProcessInfo> getRunningProcesses() throws RemoteException {
            return null;
        }

        @Override
        public void killBackgroundProcesses(String packageName, int userId) throws RemoteException {
        }

        @Override
        public void forceStopPackage(String packageName, int userId) throws RemoteException {
        }

        @Override
        public void registerBroadcast(IBinder who, Intent receiver) throws RemoteException {
        }

        @Override
        public List<String> getPackageList() throws RemoteException {
            return null;
        }

        /**
         * Every int-returning call answers 0 here, including startActivity and startProcess.
         */
        @Override
        public int startActivity(Intent intent, IBinder resultTo, IBinder caller, Bundle options, int userId) throws RemoteException {
            return 0;
        }

        @Override
        public int checkPermission(Intent intent, int pid) throws RemoteException {
            return 0;
        }

        @Override
        public int broadcastIntent(Intent intent, IBinder target, String resolvedType, int uid, Bundle options, int userId) throws RemoteException {
            return 0;
        }

        @Override
        public int startActivities(Intent[] intents, String[] resolvedTypes, IBinder target, Bundle options, int userId) throws RemoteException {
            return 0;
        }

        @Override
        public void publishService(String className, IBinder service, int userId, Intent intent) throws RemoteException {
        }

        @Override
        public void unregisterReceiver(IBinder binder) throws RemoteException {
        }

        @Override
        public void killTask(IBinder binder) throws RemoteException {
        }

        @Override
        public void unbindService(IBinder binder) throws RemoteException {
        }

        @Override
        public void setServiceForeground(IBinder binder, int id) throws RemoteException {
        }

        @Override
        public void activityPaused(IBinder binder) throws RemoteException {
        }

        @Override
        public boolean isTaskRoot(IBinder binder) throws RemoteException {
            return false;
        }

        @Override
        public GaiaTaskInfo getTaskInfo(int id) throws RemoteException {
            return null;
        }

        @Override
        public int getTokenUid(IBinder binder) throws RemoteException {
            return 0;
        }

        @Override
        public String getCallingPackage(IBinder binder) throws RemoteException {
            return null;
        }

        @Override
        public ComponentName getCallingActivity(IBinder binder) throws RemoteException {
            return null;
        }

        @Override
        public boolean isTokenValid(IBinder binder) throws RemoteException {
            return false;
        }

        @Override
        public String getPackageNameForToken(IBinder binder) throws RemoteException {
            return null;
        }

        @Override
        public ComponentName getActivityComponent(IBinder binder) throws RemoteException {
            return null;
        }

        @Override
        public Intent resolveIntent(Intent intent, String resolvedType, boolean requiresPermission, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ComponentName startService(IBinder token, Intent intent, int userId) throws RemoteException {
            return null;
        }

        @Override
        public int stopService(IBinder token, Intent intent, int userId) throws RemoteException {
            return 0;
        }

        @Override
        public boolean checkComponentPermission(ComponentName component, IBinder token, int permission, int userId) throws RemoteException {
            return false;
        }

        @Override
        public int startProcess(IBinder token, IBinder result, Intent intent, IGaiaClientCallback callback, int userId, String packageName, int pid) throws RemoteException {
            return 0;
        }

        @Override
        public boolean isClientRegistered(IGaiaClientCallback callback) throws RemoteException {
            return false;
        }

        @Override
        public void setIntentResult(IBinder token, Intent resultIntent, boolean shouldEraseCallback) throws RemoteException {
        }

        @Override
        public void setProcessState(IBinder token, int pid, int crashCount, int state) throws RemoteException {
        }

        @Override
        public void finishReceiver(IBinder resultTo, Intent intent, IBinder broadcast) throws RemoteException {
        }

        @Override
        public void linkTokens(IBinder child, IBinder parent, IBinder caller) throws RemoteException {
        }

        /**
         * Binder-returning calls answer null, which is also what a remote peer that returns no
         * binder delivers.
         */
        @Override
        public IBinder peekService(Intent intent, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ParceledListSliceG getTasks(int maxTask, int flags, int pid) throws RemoteException {
            return null;
        }

        @Override
        public IBinder getContentProvider(int userId, ProviderInfo provider) throws RemoteException {
            return null;
        }

        @Override
        public Intent registerReceiverWithFilter(IBinder token, IGaiaAppThread thread, IntentFilter filter, String broadcastPermission) throws RemoteException {
            return null;
        }

        @Override
        public void registerAppThread(IGaiaAppThread thread) throws RemoteException {
        }

        @Override
        public int startActivityForResult(Intent intent, IGaiaAppThread who, int requestCode, String resolvedType, Bundle options, boolean ignoreTargetSecurity, boolean onlyIfNeeded, int userId) throws RemoteException {
            return 0;
        }

        @Override
        public void scheduleService(IBinder token, int taskId, String className, Bundle args, boolean fore, int userId) throws RemoteException {
        }

        @Override
        public PendingIntent getPendingIntent(int uid, int type, String packageName, String tag, int requestCode, Intent[] intents, String[] resolvedTypes, int flags, Bundle options) throws RemoteException {
            return null;
        }

        @Override
        public void sendIntentSender(IBinder target, Intent intent, String resolvedType, IBinder finishedReceiver,
                                     String requiredPermission, int flagsMask, int flagsValues, int flags, Bundle options) throws RemoteException {
        }

        @Override
        public void unregisterClient(IBinder client) throws RemoteException {
        }

        @Override
        public boolean isProcessAlive(IBinder client) throws RemoteException {
            return false;
        }

        @Override
        public String getProcessNameForToken(IBinder client) throws RemoteException {
            return null;
        }

        @Override
        public int getPidForToken(IBinder token) throws RemoteException {
            return 0;
        }

        @Override
        public String getTokenOwner(IBinder token) throws RemoteException {
            return null;
        }

        /**
         * Returns null, so writing a Default with writeStrongInterface sends a null binder. It has
         * no binder of its own to hand to another process.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * The order of declarations has no effect on the wire. Only the transaction constants and each
     * method's field order do.
     */
    public void updateBadger(BadgerInfo badgerInfo) throws RemoteException;

    /**
     * The Proxy sends this oneway, so callers get neither a result nor an exception from the
     * implementation.
     */
    public void releaseToken(IBinder token) throws RemoteException;

    /**
     * Takes no arguments, so the Proxy sends only the interface token.
     */
    public void initialize() throws RemoteException;

    public boolean isProcessRunning(int pid) throws RemoteException;

    public int getAppUid(int pid) throws RemoteException;

    public String getAppName(int uid) throws RemoteException;

    public String getProcessName(int pid) throws RemoteException;

    public List<String> getPackagesForUid(int uid) throws RemoteException;

    /**
     * The int argument is sent unchanged, and the Stub passes it straight to the implementation.
     */
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(int dummy) throws RemoteException;

    public GuestProcessInfo getGuestProcessInfo(int pid) throws RemoteException;

    /**
     * Goes over the wire as string, string, int. The result may be null.
     */
    public StubProcessInfo getStubProcessInfo(String packageName, String processName, int uid) throws RemoteException;

    public void clearPackageData(String packageName) throws RemoteException;

    public void removePackage(String packageName) throws RemoteException;

    public List<String> getInstalledPackages() throws RemoteException;

    public List<RunningProcessInfo> getRunningProcesses() throws RemoteException;

    public void killBackgroundProcesses(String packageName, int userId) throws RemoteException;

    public void forceStopPackage(String packageName, int userId) throws RemoteException;

    /**
     * The Proxy names the first parameter token. Only its position matters.
     */
    public void registerBroadcast(IBinder who, Intent receiver) throws RemoteException;

    public List<String> getPackageList() throws RemoteException;

    /**
     * The int result is delivered exactly as the implementation returned it.
     */
    public int startActivity(Intent intent, IBinder resultTo, IBinder caller, Bundle options, int userId) throws RemoteException;

    public int checkPermission(Intent intent, int pid) throws RemoteException;

    public int broadcastIntent(Intent intent, IBinder target, String resolvedType, int uid, Bundle options, int userId) throws RemoteException;

    public int startActivities(Intent[] intents, String[] resolvedTypes, IBinder target, Bundle options, int userId) throws RemoteException;

    public void publishService(String className, IBinder service, int userId, Intent intent) throws RemoteException;

    public void unregisterReceiver(IBinder binder) throws RemoteException;

    public void killTask(IBinder binder) throws RemoteException;

    public void unbindService(IBinder binder) throws RemoteException;

    public void setServiceForeground(IBinder binder, int id) throws RemoteException;

    public void activityPaused(IBinder binder) throws RemoteException;

    public boolean isTaskRoot(IBinder binder) throws RemoteException;

    public GaiaTaskInfo getTaskInfo(int id) throws RemoteException;

    public int getTokenUid(IBinder binder) throws RemoteException;

    public String getCallingPackage(IBinder binder) throws RemoteException;

    public ComponentName getCallingActivity(IBinder binder) throws RemoteException;

    public boolean isTokenValid(IBinder binder) throws RemoteException;

    public String getPackageNameForToken(IBinder binder) throws RemoteException;

    public ComponentName getActivityComponent(IBinder binder) throws RemoteException;

    /**
     * requiresPermission crosses as an int, 1 or 0.
     */
    public Intent resolveIntent(Intent intent, String resolvedType, boolean requiresPermission, int userId) throws RemoteException;

    public ComponentName startService(IBinder token, Intent intent, int userId) throws RemoteException;

    public int stopService(IBinder token, Intent intent, int userId) throws RemoteException;

    public boolean checkComponentPermission(ComponentName component, IBinder token, int permission, int userId) throws RemoteException;

    /**
     * Seven arguments cross in declaration order, with the callback sent as its binder.
     */
    public int startProcess(IBinder token, IBinder result, Intent intent, IGaiaClientCallback callback, int userId, String packageName, int pid) throws RemoteException;

    /**
     * The callback crosses as its binder.
     */
    public boolean isClientRegistered(IGaiaClientCallback callback) throws RemoteException;

    /**
     * The boolean is carried as an int, 1 or 0.
     */
    public void setIntentResult(IBinder token, Intent resultIntent, boolean shouldEraseCallback) throws RemoteException;

    public void setProcessState(IBinder token, int pid, int crashCount, int state) throws RemoteException;

    public void finishReceiver(IBinder resultTo, Intent intent, IBinder broadcast) throws RemoteException;

    public void linkTokens(IBinder child, IBinder parent, IBinder caller) throws RemoteException;

    public IBinder peekService(Intent intent, int userId) throws RemoteException;

    /**
     * The result comes back as a marked ParceledListSliceG and may be null.
     */
    public ParceledListSliceG getTasks(int maxTask, int flags, int pid) throws RemoteException;

    /**
     * Returns a raw binder, which is null when the implementation returns none.
     */
    public IBinder getContentProvider(int userId, ProviderInfo provider) throws RemoteException;

    public Intent registerReceiverWithFilter(IBinder token, IGaiaAppThread thread, IntentFilter filter, String broadcastPermission) throws RemoteException;

    public void registerAppThread(IGaiaAppThread thread) throws RemoteException;

    public int startActivityForResult(Intent intent, IGaiaAppThread who, int requestCode, String resolvedType, Bundle options, boolean ignoreTargetSecurity, boolean onlyIfNeeded, int userId) throws RemoteException;

    /**
     * The Proxy names the first two parameters thread and id.
     */
    void scheduleService(IBinder token, int taskId, String className, Bundle args, boolean fore, int userId) throws RemoteException;

    /**
     * Nine arguments go over in this exact order, and either array may be null.
     */
    PendingIntent getPendingIntent(int uid, int type, String packageName, String tag, int requestCode, Intent[] intents, String[] resolvedTypes, int flags, Bundle options) throws RemoteException;

    /**
     * target and finishedReceiver are the two binders on the wire, written first and fourth.
     */
    void sendIntentSender(IBinder target, Intent intent, String resolvedType, IBinder finishedReceiver,
                          String requiredPermission, int flagsMask, int flagsValues, int flags, Bundle options) throws RemoteException;

    public void unregisterClient(IBinder client) throws RemoteException;

    public boolean isProcessAlive(IBinder client) throws RemoteException;

    /**
     * Returns a string that may be null.
     */
    public String getProcessNameForToken(IBinder client) throws RemoteException;

    public int getPidForToken(IBinder token) throws RemoteException;

    public String getTokenOwner(IBinder token) throws RemoteException;


}
