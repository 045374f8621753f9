/*
 * Carries package and permission queries between processes over Binder. A client gets an
 * IGuestPackageManager from Stub.asInterface, which hands back the local object in the same
 * process and a Proxy otherwise. Each Proxy method writes DESCRIPTOR as the interface token, then
 * its arguments, and sends them under a fixed TRANSACTION_ code. Stub.onTransact checks the token,
 * reads the arguments back in the same order, calls the subclass and writes a no-exception header
 * before the result. ParcelHelper frames nullable objects with a 1/0 marker and lists with a
 * count, and NullPackageManager answers each call with null, false, 0 or nothing.
 */
package com.seltatra.gaia.server;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.seltatra.gaia.os.ParceledListSliceG;
import com.seltatra.gaia.remote.ComponentEnabledSettingG;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.remote.PermissionGroup;

import java.util.List;

/**
 * Binder interface of the guest package manager service.
 */
public interface IGuestPackageManager extends IInterface {

    /**
     * Helpers for writing and reading nullable typed objects and lists of them.
     */
    class ParcelHelper {

        /**
         * Writes the given {@link Parcelable} {@code value}, which may be null, to the given Parcel
         * using the parcelable flags {@code parcelableFlags}.
         */
        public static void writeTypedObjectCompat(Parcel parcel, Parcelable value, int parcelableFlags) {
            // Delegates to writeNullableTypedObject, so a null value becomes the single int 0 and
            // a present one becomes 1 followed by its own fields. readTypedObject and
            // readTypedObjectCompat undo exactly this layout.
            ParcelHelper.writeNullableTypedObject(parcel, value, parcelableFlags);
        }

        /**
         * Writes the given {@link List} of {@link Parcelable} objects to the given Parcel,
         * using the given parcelable flags.
         *
         * <p>A list previously written with writeTypedListCompat() can be retrieved with
         * {@link android.os.Parcel#createTypedArrayList(Parcelable.Creator)}.
         */
        public static void writeTypedListCompat(Parcel parcel, List value, int parcelableFlags) {
            // Delegates to writeTypedList, so a null list is written as the int -1 and a non-null
            // list as its size followed by one framed element per entry.
            ParcelHelper.writeTypedList(parcel, value, parcelableFlags);
        }

        /**
         * Reads a nullable object from the given Parcel using the given {@code creator}.
         */
        public static Object readTypedObjectCompat(Parcel parcel, Parcelable.Creator creator) {
            // Raw-typed counterpart of readTypedObject, so the caller must cast the result. It
            // consumes the marker int and, when the marker is non-zero, whatever the creator reads
            // after it.
            return ParcelHelper.readTypedObject(parcel, creator);
        }

        /**
         * Reads a nullable object from the given Parcel using the given {@code creator};
         * returns null if a null marker was written.
         */
        public static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            // Any non-zero marker counts as present, not only the 1 that writeNullableTypedObject
            // writes. When the marker is 0, the parcel is left just past it, so the next field
            // read starts at the right place.
            if (parcel.readInt() != 0) {
                // The creator must consume exactly the bytes that the writer's writeToParcel
                // produced. If it reads more or fewer, every later read from the same parcel is
                // misaligned, and the arguments or results that follow come back garbled.
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Writes the given {@link List} of {@link Parcelable} objects to the given Parcel,
         * using the given parcelable flags.
         *
         * <p>A list previously written with writeTypedList() can be retrieved with
         * {@link android.os.Parcel#createTypedArrayList(Parcelable.Creator)}.
         */
        public static <T extends Parcelable> void writeTypedList(
                Parcel parcel, List<T> value, int parcelableFlags) {
            // A null list is written as -1, which Parcel.createTypedArrayList turns back into null
            // on the reading side. That keeps it distinct from an empty list, which is written as
            // count 0 with no elements.
            if (value == null) {
                parcel.writeInt(-1);
            } else {
                // The size is read once before the loop, so the list must not change while it is
                // being written. Worked trace: the list [a, null] with flags f produces the ints
                // 2, 1, then a's fields, then 0.
                int N = value.size();
                int i = 0;
                parcel.writeInt(N);
                // Each element is framed on its own, so null entries are allowed and come back as
                // null entries in the list that createTypedArrayList builds.
                while (i < N) {
                    ParcelHelper.writeNullableTypedObject(parcel, value.get(i), parcelableFlags);
                    i++;
                }
            }
        }

        /**
         * Writes one marker plus the object, which is the per-element format that readTypedObject
         * and Parcel.createTypedArrayList expect. The flags go unchanged to writeToParcel: Stub
         * passes PARCELABLE_WRITE_RETURN_VALUE for results and Proxy passes 0 for arguments.
         */
        public static <T extends Parcelable> void writeNullableTypedObject(
                Parcel parcel, T parcelable, int parcelableFlags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                // After the marker, the object writes its own fields. Its CREATOR on the other
                // side must read those fields back in the same order.
                parcelable.writeToParcel(parcel, parcelableFlags);
                return;
            }
            // 0 marks null and nothing else follows it, so a reader must not call createFromParcel
            // after reading this marker.
            parcel.writeInt(0);
        }
    }

    /**
     * Each method of this interface is carried by one transaction code in Stub. The
     * proxy writes the arguments in declared order and onTransact reads them in that same order.
     * Object results travel behind a presence marker, so null is a legal answer from every
     * object-returning call.
     */
    ServiceInfo getServiceInfo(ComponentName className, int flags, int userId)
            throws RemoteException;

    /**
     * Code 30: the package name goes as a plain string, followed by flags and userId. Reordering
     * these parameters needs matching edits in Proxy.getApplicationInfo and in the
     * TRANSACTION_getApplicationInfo case, because both sides read and write by position only.
     */
    ApplicationInfo getApplicationInfo(String packageName, int flags, int userId)
            throws RemoteException;

    /**
     * Code 6: the ComponentName goes behind a presence marker, so a null className reaches the
     * implementation as null instead of failing on the client.
     */
    ActivityInfo getActivityInfo(ComponentName className, int flags, int userId)
            throws RemoteException;

    /**
     * Code 7: same argument layout as getActivityInfo, and the result is also an ActivityInfo.
     * Only the transaction code tells the two calls apart on the wire.
     */
    ActivityInfo getReceiverInfo(ComponentName className, int flags, int userId)
            throws RemoteException;

    /**
     * Code 18: unlike getProviderInfoByComponent, the first argument is a plain string with no
     * presence marker, written with writeString and read with readString.
     */
    ProviderInfo getProviderInfo(String className, int flags, int userId)
            throws RemoteException;

    /**
     * Code 9: the ComponentName is framed by a marker, then flags and userId follow; the
     * ProviderInfo reply is framed the same way.
     */
    ProviderInfo getProviderInfoByComponent(ComponentName component, int flags, int userId)
            throws RemoteException;

    /**
     * Code 23: the permissions argument crosses as one string, not an array, and the reply is a
     * ParceledListSliceG behind a marker.
     */
    ParceledListSliceG getPackagesHoldingPermissions(String permissions, int flags, int userId)
            throws RemoteException;

    /**
     * Code 10: installer string, flags, userId; the returned slice may be null and is framed by a
     * marker in the reply.
     */
    ParceledListSliceG queryInstalledPackages(String installer, int flags, int userId)
            throws RemoteException;

    /**
     * Code 13: same wire layout as queryInstalledPackages and getInstalledPackagesForUser. Only
     * the code decides which implementation method runs.
     */
    ParceledListSliceG getInstalledPackages(String installer, int flags, int userId)
            throws RemoteException;

    /**
     * Code 11: argument and reply layout match getInstalledPackages, so a mix-up between the two
     * constants would go unnoticed at the Parcel level.
     */
    ParceledListSliceG getInstalledPackagesForUser(String installer, int flags, int userId)
            throws RemoteException;

    /**
     * Code 31: only flags and userId are sent, with no string in front of them.
     */
    ParceledListSliceG getInstalledApplications(int flags, int userId)
            throws RemoteException;

    /**
     * Code 14: two framed objects, ComponentName first and Intent second, then the resolved type
     * string. The boolean answer returns as an int, 1 or 0.
     */
    boolean matchesIntentFilter(ComponentName resolveActivity, Intent intent,String resolvedType)
            throws RemoteException;

    /**
     * Code 15: the framed Intent, then resolvedType, flags and userId. The same layout is shared
     * by resolveService, resolveActivity and the four queryIntent calls.
     */
    ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags,int userId)
            throws RemoteException;

    /**
     * Code 16: the argument layout is identical to resolveIntent. The ResolveInfo reply may be
     * null and is marked accordingly.
     */
    ResolveInfo resolveService(Intent intent, String resolvedType, int flags,int userId)
            throws RemoteException;

    /**
     * Code 21: framed Intent, resolved type, flags, userId; the result is a marker-framed
     * ParceledListSliceG.
     */
    ParceledListSliceG queryIntentReceivers(Intent intent, String resolvedType, int flags,
                                          int userId)
            throws RemoteException;

    /**
     * Code 19: argument order is Intent, resolvedType, flags, userId, matching the read order in
     * the TRANSACTION_queryIntentContentProviders case.
     */
    ParceledListSliceG queryIntentContentProviders(Intent intent, String resolvedType, int flags,
                                                 int userId)
            throws RemoteException;

    /**
     * Code 17: same four-argument layout as resolveIntent. A null Intent is allowed on the wire
     * because it is sent behind a marker.
     */
    ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags,
                              int userId)
            throws RemoteException;

    /**
     * Code 22: the Intent parameter is named service here, but it is written and read exactly like
     * the Intent of the other query calls.
     */
    ParceledListSliceG queryIntentServices(Intent service, String resolvedType, int flags,
                                         int userId)
            throws RemoteException;

    /**
     * Code 20: framed Intent, resolved type, flags and userId, answered by a marker-framed slice.
     */
    ParceledListSliceG queryIntentActivities(Intent intent, String resolvedType, int flags, int userId)
            throws RemoteException;

    /**
     * Code 12: package name string, flags and userId; the slice in the reply may be null.
     */
    ParceledListSliceG getPreferredPackages(String packageName, int flags, int userId)
            throws RemoteException;

    /**
     * Code 1, the lowest code: one string argument, and the boolean reply is an int where any
     * non-zero value means true.
     */
    boolean isPackageAvailable(String packageName)
            throws RemoteException;

    /**
     * Code 2: permission name first, package name second, then userId. Both are plain strings, so
     * swapping them would compile and silently exchange their meaning. The int result is passed
     * through unchanged.
     */
    int checkPermission(String permName, String pkgName, int userId)
            throws RemoteException;

    /**
     * Code 4: one string in, one string out; writeString and readString carry a null string as
     * null.
     */
    String getInstallerPackageName(String packageName)
            throws RemoteException;

    /**
     * Code 5: the boolean searchShareUserID is sent as an int after userId, 1 for true and 0 for
     * false, and the server treats any non-zero value as true.
     */
    PackageInfo getPackageInfo(String packageName, int flags, int userId, boolean searchShareUserID)
            throws RemoteException;

    /**
     * Code 36: package name and userId in, a bare int out, with no marker.
     */
    int getPackageUid(String packageName, int userId)
            throws RemoteException;

    /**
     * Code 38: the uid int in, a String array out via writeStringArray and createStringArray,
     * which carry a null array as null.
     */
    String[] getPackagesForUid(int uid)
            throws RemoteException;

    /**
     * Code 37: the uid int in, one possibly-null string out.
     */
    String getNameForUid(int uid)
            throws RemoteException;

    /**
     * Code 3: package name and userId in; the implementation's int is returned to the caller
     * unchanged.
     */
    int getApplicationEnabledSetting(String packageName, int userId)
            throws RemoteException;

    /**
     * Code 24: a framed ComponentName followed by userId; the result is a bare int.
     */
    int getComponentEnabledSetting(ComponentName componentName, int userId)
            throws RemoteException;

    /**
     * Code 25, the only call with no result. It still waits for the reply, so an exception written
     * by the server is thrown to the caller here.
     */
    void setComponentEnabledSettings(List<ComponentEnabledSettingG> settingList, int userId)
            throws RemoteException;

    /**
     * Code 26: one string in, a 1/0 int out.
     */
    boolean isAppInstalled(String packageName)
            throws RemoteException;

    /**
     * Code 27: one string in; the GuestAppInfo reply is framed by a marker and may be null.
     */
    GuestAppInfo getGuestAppInfo(String packageName)
            throws RemoteException;

    /**
     * Code 28: no arguments beyond the token. The reply is a count-framed list rather than a
     * slice, so a null list crosses as -1 and comes back as null.
     */
    List<GuestAppInfo> getInstalledGuestApps()
            throws RemoteException;

    /**
     * Code 29: flags and userId only, answered by a marker-framed slice.
     */
    ParceledListSliceG getInstalledAppsForUser(int flags, int userId)
            throws RemoteException;

    /**
     * Code 33: the permission name and flags only; unlike most calls here, no userId is sent.
     */
    PermissionInfo getPermissionInfo(String name, int flags)
            throws RemoteException;

    /**
     * Code 32: the group string in, a count-framed list of PermissionGroup out.
     */
    List<PermissionGroup> queryPermissionGroups(String group)
            throws RemoteException;

    /**
     * Code 34: the group name and flags in; the PermissionGroupInfo reply is behind a marker.
     */
    PermissionGroupInfo getPermissionGroupInfo(String groupName, int flags)
            throws RemoteException;

    /**
     * Code 35: only flags are sent; the reply is a count-framed list of PermissionGroupInfo.
     */
    List<PermissionGroupInfo> getAllPermissionGroups(int flags)
            throws RemoteException;

    /**
     * Server-side base. A service extends this and implements the interface methods, and
     * onTransact maps incoming codes onto them. Clients in other processes reach it through
     * Proxy.
     */
    abstract class Stub extends Binder implements IGuestPackageManager {

        {
            // Runs for each instance of a Stub subclass before the subclass constructor body. It
            // registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // finds it and asInterface can skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. For a binder that lives in this process it returns the
         * object itself, so calls run directly with no parceling; for any other binder it returns
         * a Proxy that parcels every call.
         */
        public static IGuestPackageManager asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also rejects null. A local interface found under the same
            // descriptor that is not an IGuestPackageManager falls through to the Proxy path.
            if ((iface != null) && (iface instanceof IGuestPackageManager))
                return (IGuestPackageManager) iface;
            // A fresh Proxy is created on each call; separate Proxies over the same IBinder all
            // send to the same remote object.
            return new Proxy(obj);
        }

        /**
         * The Stub is itself the Binder, so it hands out this; Proxy instead returns the remote
         * reference it wraps.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case follows the same steps: enforceInterface, read the arguments in the Proxy's
         * write order, call the abstract method, writeNoException, then the result. The header has
         * to come first because Proxy calls readException before reading any result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // The boolean goes out as 1 or 0; Proxy.isPackageAvailable reads any non-zero int
                // as true.
                case TRANSACTION_isPackageAvailable: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    // If the implementation throws, no reply header or result is written by this
                    // case.
                    boolean available = isPackageAvailable(packageName);
                    reply.writeNoException();
                    reply.writeInt(available ? 1 : 0);
                    return true;
                }
                // Reads the permission name, then the package name, then userId. This is the order
                // Proxy.checkPermission writes them, and nothing checks it except the order
                // itself.
                case TRANSACTION_checkPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    String permName = data.readString();
                    String packageName = data.readString();
                    int userId = data.readInt();
                    // The int from the implementation is written back unchanged, with no
                    // translation on either side.
                    int perm = checkPermission(permName,packageName,userId);
                    reply.writeNoException();
                    reply.writeInt(perm);
                    return true;
                }
                // Reads the package name, then userId, and returns the int state unchanged.
                case TRANSACTION_getApplicationEnabledSetting: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    int userId = data.readInt();
                    int appState = getApplicationEnabledSetting(packageName,userId);
                    reply.writeNoException();
                    reply.writeInt(appState);
                    return true;
                }
                // A null installer name from the implementation passes through writeString and
                // arrives at the caller as null.
                case TRANSACTION_getInstallerPackageName: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    String installerPackageName = getInstallerPackageName(packageName);
                    reply.writeNoException();
                    reply.writeString(installerPackageName);
                    return true;
                }
                // Reads the string, flags, userId and then the boolean int, matching
                // Proxy.getPackageInfo.
                case TRANSACTION_getPackageInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    int flag = data.readInt();
                    int userId = data.readInt();
                    // Any non-zero int becomes true here, even though the proxy only ever writes 1
                    // or 0.
                    boolean shareUserID = data.readInt() != 0;
                    PackageInfo packageInfo = getPackageInfo(packageName, flag, userId, shareUserID);
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is being
                    // written as a call result; the same flag is used for every marker-framed
                    // result in this switch.
                    ParcelHelper.writeNullableTypedObject(reply, packageInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // The ComponentName comes in behind a marker, so className is null when the client
                // passed null, and the implementation must handle that.
                case TRANSACTION_getActivityInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName className =ParcelHelper.readTypedObject(data, ComponentName.CREATOR);
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ActivityInfo activityInfo = getActivityInfo(className, flag, userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, activityInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Same read order as getActivityInfo; only the code and the method called differ.
                case TRANSACTION_getReceiverInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName className =ParcelHelper.readTypedObject(data, ComponentName.CREATOR);
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ActivityInfo receiverInfo = getReceiverInfo(className, flag, userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, receiverInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Reads a framed ComponentName, then flags and userId, and returns a framed
                // ServiceInfo.
                case TRANSACTION_getServiceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName className =ParcelHelper.readTypedObject(data, ComponentName.CREATOR);
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ServiceInfo serviceInfo = getServiceInfo(className, flag,userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, serviceInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // The component is read with readTypedObject, which matches the
                // writeNullableTypedObject call in Proxy.getProviderInfoByComponent.
                case TRANSACTION_getProviderInfoByComponent: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName component =ParcelHelper.readTypedObject(data, ComponentName.CREATOR);
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ProviderInfo providerInfo = getProviderInfoByComponent(component, flag,userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, providerInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Reads the installer string, flags and userId, and returns a marker-framed slice.
                case TRANSACTION_queryInstalledPackages:{
                    data.enforceInterface(DESCRIPTOR);
                    // This first string fills the interface's first String parameter, the
                    // installer.
                    String installer = data.readString();
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ParceledListSliceG packageListSlice = queryInstalledPackages(installer,flag,userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, packageListSlice, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // The wire layout is identical to the queryInstalledPackages case, so only the
                // code constant routes the call here.
                case TRANSACTION_getInstalledPackagesForUser: {
                    data.enforceInterface(DESCRIPTOR);
                    String installer = data.readString();
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ParceledListSliceG packageListSlice = getInstalledPackagesForUser(installer,flag,userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, packageListSlice, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // The first string is the package name; a null slice from the implementation
                // becomes marker 0.
                case TRANSACTION_getPreferredPackages: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ParceledListSliceG packageListSlice = getPreferredPackages(packageName,flag,userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, packageListSlice, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Same three reads as code 11; dispatches to getInstalledPackages.
                case TRANSACTION_getInstalledPackages: {
                    data.enforceInterface(DESCRIPTOR);
                    String installer = data.readString();
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ParceledListSliceG packageListSlice = getInstalledPackages(installer,flag,userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, packageListSlice, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Reads the ComponentName and then the Intent, both framed, followed by the type
                // string. Reversing the two readTypedObject calls would hand each creator the
                // other object's bytes.
                case TRANSACTION_matchesIntentFilter: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName component =ParcelHelper.readTypedObject(data, ComponentName.CREATOR);
                    Intent intent =ParcelHelper.readTypedObject(data, Intent.CREATOR);
                    String resolvedType = data.readString();
                    boolean matchesIntentFilter = matchesIntentFilter(component,intent,resolvedType);
                    reply.writeNoException();
                    // The boolean goes out as 1 or 0, which Proxy.matchesIntentFilter turns back
                    // into a boolean.
                    reply.writeInt(matchesIntentFilter? 1:0);
                    return true;
                }
                // Reads a framed Intent, then resolvedType, flags and userId; a null Intent from
                // the client stays null here.
                case TRANSACTION_resolveIntent: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent =ParcelHelper.readTypedObject(data, Intent.CREATOR);
                    String resolvedType = data.readString();
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ResolveInfo resolveInfo = resolveIntent(intent, resolvedType,flag,userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, resolveInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Same four-field layout as resolveIntent, dispatched to resolveService.
                case TRANSACTION_resolveService: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent =ParcelHelper.readTypedObject(data, Intent.CREATOR);
                    String resolvedType = data.readString();
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ResolveInfo resolveInfo = resolveService(intent, resolvedType,flag,userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, resolveInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Same four-field layout, dispatched to resolveActivity.
                case TRANSACTION_resolveActivity: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent =ParcelHelper.readTypedObject(data, Intent.CREATOR);
                    String resolvedType = data.readString();
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ResolveInfo resolveInfo = resolveActivity(intent, resolvedType,flag,userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, resolveInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // The class name is read as a plain string, not as a framed ComponentName as in
                // case 9.
                case TRANSACTION_getProviderInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String className = data.readString();
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ProviderInfo providerInfo = getProviderInfo(className, flag,userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, providerInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Reads an Intent-based query and returns a slice behind a marker; a null slice is
                // allowed.
                case TRANSACTION_queryIntentContentProviders:
                {
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent =ParcelHelper.readTypedObject(data, Intent.CREATOR);
                    String resolvedType = data.readString();
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ParceledListSliceG packageListSlice = queryIntentContentProviders(intent, resolvedType,flag,userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, packageListSlice, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Same read sequence as code 19; dispatches to queryIntentActivities.
                case TRANSACTION_queryIntentActivities:
                {
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent =ParcelHelper.readTypedObject(data, Intent.CREATOR);
                    String resolvedType = data.readString();
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ParceledListSliceG packageListSlice = queryIntentActivities(intent, resolvedType,flag,userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, packageListSlice, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Same read sequence; dispatches to queryIntentReceivers.
                case TRANSACTION_queryIntentReceivers:
                {
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent =ParcelHelper.readTypedObject(data, Intent.CREATOR);
                    String resolvedType = data.readString();
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ParceledListSliceG packageListSlice = queryIntentReceivers(intent, resolvedType,flag,userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, packageListSlice, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Same read sequence; the Intent is passed on as the service argument of
                // queryIntentServices.
                case TRANSACTION_queryIntentServices:
                {
                    data.enforceInterface(DESCRIPTOR);
                    Intent service =ParcelHelper.readTypedObject(data, Intent.CREATOR);
                    String resolvedType = data.readString();
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ParceledListSliceG packageListSlice = queryIntentServices(service, resolvedType,flag,userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, packageListSlice, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Reads the package name, then userId; the uid int is written with no marker.
                case TRANSACTION_getPackageUid:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName =data.readString();
                    int userId = data.readInt();
                    int packageUid = getPackageUid(packageName, userId);
                    reply.writeNoException();
                    reply.writeInt(packageUid);
                    return true;
                }
                // The single permissions string is read as written by the proxy, then flags and
                // userId.
                case TRANSACTION_getPackagesHoldingPermissions:{
                    data.enforceInterface(DESCRIPTOR);
                    String permissions = data.readString();
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ParceledListSliceG packageListSlice = getPackagesHoldingPermissions(permissions, flag, userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, packageListSlice, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Reads a framed ComponentName and userId; the int state is returned raw.
                case TRANSACTION_getComponentEnabledSetting:{
                    data.enforceInterface(DESCRIPTOR);
                    ComponentName component =ParcelHelper.readTypedObject(data, ComponentName.CREATOR);
                    int userId = data.readInt();
                    int componentState = getComponentEnabledSetting(component, userId);
                    reply.writeNoException();
                    reply.writeInt(componentState);
                    return true;
                }
                // The argument is a count-framed list, not a marker-framed object, because the
                // proxy writes it with writeTypedList.
                case TRANSACTION_setComponentEnabledSettings:{
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList turns -1 into a null list and 0 into an empty list.
                    // Each element is read through its marker, so null entries can reach the
                    // implementation.
                    List<ComponentEnabledSettingG> settingList = data.createTypedArrayList(ComponentEnabledSettingG.CREATOR);
                    int userId = data.readInt();
                    // After the call, only the no-exception header is written; the proxy reads
                    // nothing more.
                    setComponentEnabledSettings(settingList, userId);
                    reply.writeNoException();
                    return true;
                }
                // One string in, a 1/0 int out.
                case TRANSACTION_isAppInstalled:{
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    boolean isAppInstalled = isAppInstalled(packageName);
                    reply.writeNoException();
                    reply.writeInt(isAppInstalled?1:0);
                    return true;
                }
                // Reads the package name; a null GuestAppInfo becomes marker 0.
                case TRANSACTION_getGuestAppInfo:{
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    GuestAppInfo guestAppInfo = getGuestAppInfo(packageName);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, guestAppInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // No arguments follow the token.
                case TRANSACTION_getInstalledGuestApps:{
                    data.enforceInterface(DESCRIPTOR);
                    List<GuestAppInfo> guestAppInfos = getInstalledGuestApps();
                    reply.writeNoException();
                    // The list is written with writeTypedList, so the proxy must read it with
                    // createTypedArrayList rather than readTypedObject; a null list becomes -1.
                    ParcelHelper.writeTypedList(reply, guestAppInfos, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Reads flags, then userId, with no string first.
                case TRANSACTION_getInstalledAppsForUser:{
                    data.enforceInterface(DESCRIPTOR);
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ParceledListSliceG packageListSlice = getInstalledAppsForUser(flag, userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, packageListSlice, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Reads the package name, flags and userId; a null ApplicationInfo is sent as
                // marker 0.
                case TRANSACTION_getApplicationInfo:{
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ApplicationInfo applicationInfo = getApplicationInfo(packageName, flag, userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, applicationInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Same two ints as code 29, dispatched to getInstalledApplications.
                case TRANSACTION_getInstalledApplications:{
                    data.enforceInterface(DESCRIPTOR);
                    int flag = data.readInt();
                    int userId = data.readInt();
                    ParceledListSliceG packageListSlice = getInstalledApplications(flag, userId);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, packageListSlice, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Reads the group string and returns a count-framed list.
                case TRANSACTION_queryPermissionGroups:{
                    data.enforceInterface(DESCRIPTOR);
                    String group = data.readString();
                    List<PermissionGroup> permissionGroups = queryPermissionGroups(group);
                    reply.writeNoException();
                    // Element order in the list is kept, and each entry is framed on its own.
                    ParcelHelper.writeTypedList(reply, permissionGroups, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Reads the name and flags; no userId is read, matching what the proxy writes.
                case TRANSACTION_getPermissionInfo:{
                    data.enforceInterface(DESCRIPTOR);
                    String permissionName = data.readString();
                    int flag = data.readInt();
                    PermissionInfo permissionInfo = getPermissionInfo(permissionName,flag);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, permissionInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Reads the group name and flags, and returns a marker-framed PermissionGroupInfo.
                case TRANSACTION_getPermissionGroupInfo:{
                    data.enforceInterface(DESCRIPTOR);
                    String permissionGroupName = data.readString();
                    int flag = data.readInt();
                    PermissionGroupInfo permissionGroupInfo = getPermissionGroupInfo(permissionGroupName,flag);
                    reply.writeNoException();
                    ParcelHelper.writeNullableTypedObject(reply, permissionGroupInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Only flags are read; the result uses list framing rather than a marker.
                case TRANSACTION_getAllPermissionGroups:{
                    data.enforceInterface(DESCRIPTOR);
                    int flag = data.readInt();
                    List<PermissionGroupInfo> permissionGroupInfos = getAllPermissionGroups(flag);
                    reply.writeNoException();
                    ParcelHelper.writeTypedList(reply, permissionGroupInfos, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // Reads the uid int; a null name is written as a null string.
                case TRANSACTION_getNameForUid:{
                    data.enforceInterface(DESCRIPTOR);
                    int uid  = data.readInt();
                    String name = getNameForUid(uid);
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                }
                // Reads the uid int and returns a String array.
                case TRANSACTION_getPackagesForUid:{
                    data.enforceInterface(DESCRIPTOR);
                    int uid  = data.readInt();
                    String[] packageNames = getPackagesForUid(uid);
                    reply.writeNoException();
                    // writeStringArray carries null as a null array, and Proxy.getPackagesForUid
                    // reads it with createStringArray.
                    reply.writeStringArray(packageNames);
                    return true;
                }
                // A caller asking which interface this binder serves sends no token, so this case
                // skips enforceInterface and just answers with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unhandled call codes still have to carry this interface's token
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Example: code 39 lies inside the call range but has no case, so a missing or
                // mismatched token throws here before the base class sees the call.
                data.enforceInterface(DESCRIPTOR);
            }
            // The base Binder handles its own system codes, and for a code it does not know it
            // returns false to report the call as unhandled.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Codes start at 1, which equals FIRST_CALL_TRANSACTION, and run without gaps to 38.
         * Client and server must agree on every number, because changing one makes the proxy reach
         * a different case or none.
         */
        public static final int TRANSACTION_isPackageAvailable = 1;

        public static final int TRANSACTION_checkPermission = 2;

        public static final int TRANSACTION_getApplicationEnabledSetting = 3;

        public static final int TRANSACTION_getInstallerPackageName = 4;

        public static final int TRANSACTION_getPackageInfo = 5;

        public static final int TRANSACTION_getActivityInfo = 6;

        public static final int TRANSACTION_getReceiverInfo = 7;

        public static final int TRANSACTION_getServiceInfo = 8;

        public static final int TRANSACTION_getProviderInfoByComponent = 9;

        /**
         * The constants 10 through 13 share the same string-int-int layout, so a mistaken constant
         * still parses cleanly on the server.
         */
        public static final int TRANSACTION_queryInstalledPackages = 10;

        public static final int TRANSACTION_getInstalledPackagesForUser = 11;

        public static final int TRANSACTION_getPreferredPackages = 12;

        public static final int TRANSACTION_getInstalledPackages = 13;

        public static final int TRANSACTION_matchesIntentFilter = 14;

        public static final int TRANSACTION_resolveIntent = 15;

        public static final int TRANSACTION_resolveService = 16;

        public static final int TRANSACTION_resolveActivity = 17;

        public static final int TRANSACTION_getProviderInfo = 18;

        public static final int TRANSACTION_queryIntentContentProviders = 19;

        public static final int TRANSACTION_queryIntentActivities = 20;

        public static final int TRANSACTION_queryIntentReceivers = 21;

        public static final int TRANSACTION_queryIntentServices = 22;

        public static final int TRANSACTION_getPackagesHoldingPermissions = 23;

        public static final int TRANSACTION_getComponentEnabledSetting = 24;

        public static final int TRANSACTION_setComponentEnabledSettings = 25;

        public static final int TRANSACTION_isAppInstalled = 26;

        public static final int TRANSACTION_getGuestAppInfo = 27;

        public static final int TRANSACTION_getInstalledGuestApps = 28;

        public static final int TRANSACTION_getInstalledAppsForUser = 29;

        public static final int TRANSACTION_getApplicationInfo = 30;

        public static final int TRANSACTION_getInstalledApplications = 31;

        public static final int TRANSACTION_queryPermissionGroups = 32;

        public static final int TRANSACTION_getPermissionInfo = 33;

        public static final int TRANSACTION_getPermissionGroupInfo = 34;

        public static final int TRANSACTION_getAllPermissionGroups = 35;

        public static final int TRANSACTION_getPackageUid = 36;

        public static final int TRANSACTION_getNameForUid = 37;

        /**
         * 38 is the highest code handled. Any larger code inside the call range reaches the
         * fallback after the switch.
         */
        public static final int TRANSACTION_getPackagesForUid = 38;

        /**
         * Client-side implementation used when the service lives in another process. Each method
         * obtains two Parcels, writes the token and arguments, transacts synchronously, checks for
         * a remote exception, reads the result and recycles both Parcels.
         */
        public static class Proxy implements IGuestPackageManager {

            /**
             * All transactions go to this binder, and asBinder returns it.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                // No null check is done; asInterface only constructs a Proxy with a non-null
                // binder.
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the local constant without asking the remote side.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public PermissionInfo getPermissionInfo(String name,int flags) throws RemoteException {
                // Parcels come from a shared pool, so each obtained Parcel must be recycled
                // exactly once; the finally block below does this.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Must be written first, because the server's enforceInterface reads the token
                    // before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeInt(flags);
                    // Flag 0 makes this a two-way call that blocks until the server has written
                    // its reply.
                    mRemote.transact(TRANSACTION_getPermissionInfo, data, reply, 0);
                    // Consumes the header written by writeNoException, or throws the exception the
                    // server reported, before any result is read.
                    reply.readException();
                    // The result object is built before the finally block recycles reply, so it
                    // stays valid after the Parcels are returned to the pool.
                    PermissionInfo permissionInfo =ParcelHelper.readTypedObject(reply,PermissionInfo.CREATOR);
                    return permissionInfo;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Writes the group name and flags and reads a framed PermissionGroupInfo, matching
             * case 34.
             */
            public PermissionGroupInfo getPermissionGroupInfo(String groupName, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupName);
                    data.writeInt(flags);
                    mRemote.transact(TRANSACTION_getPermissionGroupInfo, data, reply, 0);
                    reply.readException();
                    PermissionGroupInfo groupInfo =ParcelHelper.readTypedObject(reply,PermissionGroupInfo.CREATOR);
                    return groupInfo;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Only flags are sent, then the reply is read as a list.
             */
            public List<PermissionGroupInfo> getAllPermissionGroups(int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flags);
                    mRemote.transact(TRANSACTION_getAllPermissionGroups, data, reply, 0);
                    reply.readException();
                    // Reads the count written by the server's writeTypedList: -1 gives null, 0
                    // gives an empty ArrayList, and each element is read through its marker.
                    List<PermissionGroupInfo> infos = reply.createTypedArrayList(PermissionGroupInfo.CREATOR);
                    return infos;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Mirrors case 32: one string out, a count-framed list back.
             */
            public List<PermissionGroup> queryPermissionGroups(String group) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(group);
                    mRemote.transact(TRANSACTION_queryPermissionGroups, data, reply, 0);
                    reply.readException();
                    // A null list from the implementation comes back as null, so callers must not
                    // assume a list.
                    List<PermissionGroup> permissionGroups = reply.createTypedArrayList(PermissionGroup.CREATOR);
                    return permissionGroups;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Sends only the token, since the call has no arguments.
             */
            public List<GuestAppInfo> getInstalledGuestApps() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getInstalledGuestApps, data, reply, 0);
                    reply.readException();
                    // Null and empty stay distinct here because of the -1 and 0 counts.
                    List<GuestAppInfo> guestAppInfos = reply.createTypedArrayList(GuestAppInfo.CREATOR);
                    return guestAppInfos;
                }finally {
                    data.recycle();
                    reply.recycle();
                }

            }

            /**
             * Sends the package name and reads a GuestAppInfo that may be null.
             */
            public GuestAppInfo getGuestAppInfo(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_getGuestAppInfo, data, reply, 0);
                    reply.readException();
                    GuestAppInfo guestAppInfo =ParcelHelper.readTypedObject(reply,GuestAppInfo.CREATOR);
                    return guestAppInfo;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Sends the package name and returns the boolean decoded from an int.
             */
            public boolean isAppInstalled(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_isAppInstalled, data, reply, 0);
                    reply.readException();
                    // Any non-zero int is true, so this stays consistent with the server's 1/0
                    // encoding.
                    boolean isAppInstalled = reply.readInt() != 0 ;
                    return isAppInstalled;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Sends the uid and reads back one string.
             */
            public String getNameForUid(int uid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    mRemote.transact(TRANSACTION_getNameForUid, data, reply, 0);
                    reply.readException();
                    // readString returns null when the server wrote a null string.
                    String packageName = reply.readString();
                    return packageName;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Sends the uid and reads a String array.
             */
            public String[] getPackagesForUid(int uid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    mRemote.transact(TRANSACTION_getPackagesForUid, data, reply, 0);
                    reply.readException();
                    // createStringArray returns null when the server wrote a null array.
                    String[] packages = reply.createStringArray();
                    return packages;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Sends a list and returns nothing, but still waits for the reply so that server
             * exceptions reach the caller.
             */
            public void setComponentEnabledSettings(List<ComponentEnabledSettingG> settingList, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 are passed to each element's writeToParcel. The server reads this
                    // framing with createTypedArrayList, and a null settingList arrives there as
                    // null.
                    ParcelHelper.writeTypedList(data, settingList, 0);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_setComponentEnabledSettings, data, reply, 0);
                    // Nothing follows the header, but reading it is what surfaces a server-side
                    // exception.
                    reply.readException();
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            public int getComponentEnabledSetting(ComponentName componentName, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null componentName goes out as marker 0, and case 24 receives null.
                    ParcelHelper.writeNullableTypedObject(data, componentName, 0);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getComponentEnabledSetting, data, reply, 0);
                    reply.readException();
                    // The int is read with no marker, matching the bare writeInt in case 24.
                    int componentState = reply.readInt();
                    return componentState;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Sends two ints and reads a slice that may be null.
             */
            public ParceledListSliceG getInstalledAppsForUser(int flags, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getInstalledAppsForUser, data, reply, 0);
                    reply.readException();
                    // The marker is read first; with marker 0 the slice's creator is never called.
                    ParceledListSliceG packageListSlice = ParcelHelper.readTypedObject(reply, ParceledListSliceG.CREATOR);
                    return packageListSlice;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Same layout as getInstalledAppsForUser but with code 31.
             */
            public ParceledListSliceG getInstalledApplications(int flags, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getInstalledApplications, data, reply, 0);
                    reply.readException();
                    ParceledListSliceG packageListSlice = ParcelHelper.readTypedObject(reply, ParceledListSliceG.CREATOR);
                    return packageListSlice;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Writes the framed Intent, then resolvedType, flags and userId, in the order case 15
             * reads them.
             */
            public ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags,
                    int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null Intent is allowed and arrives at the server as null.
                    ParcelHelper.writeNullableTypedObject(data, intent, 0);
                    data.writeString(resolvedType);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_resolveIntent, data, reply, 0);
                    reply.readException();
                    // The ResolveInfo may be null when the server wrote marker 0.
                    ResolveInfo info = ParcelHelper.readTypedObject(reply,ResolveInfo.CREATOR);
                    return info;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Same write sequence as resolveIntent with code 16.
             */
            public ResolveInfo resolveService(Intent intent, String resolvedType, int flags,
                    int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.writeNullableTypedObject(data, intent, 0);
                    data.writeString(resolvedType);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_resolveService, data, reply, 0);
                    reply.readException();

                    // Reads a marker-framed ResolveInfo, returning null for marker 0.
                    ResolveInfo info = ParcelHelper.readTypedObject(reply, ResolveInfo.CREATOR);
                    return info;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Sends the installer, flags and userId under code 13 and returns the possibly-null
             * slice.
             */
            @Override
            public ParceledListSliceG getInstalledPackages(String installer, int flags, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(installer);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getInstalledPackages, data, reply, 0);
                    reply.readException();
                    ParceledListSliceG packageListSlice = ParcelHelper.readTypedObject(reply, ParceledListSliceG.CREATOR);
                    return packageListSlice;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Identical parceling to getInstalledPackages; only the code 11 differs.
             */
            @Override
            public ParceledListSliceG getInstalledPackagesForUser(String installer, int flags, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(installer);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getInstalledPackagesForUser, data, reply, 0);
                    reply.readException();
                    ParceledListSliceG packageListSlice = ParcelHelper.readTypedObject(reply, ParceledListSliceG.CREATOR);
                    return packageListSlice;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }
            /**
             * Code 10 with the same three fields; case 10 maps the first string to the installer.
             */
            @Override
            public ParceledListSliceG queryInstalledPackages(String installer, int flags, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(installer);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_queryInstalledPackages, data, reply, 0);
                    reply.readException();
                    ParceledListSliceG packageListSlice = ParcelHelper.readTypedObject(reply, ParceledListSliceG.CREATOR);
                    return packageListSlice;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * The component is framed with a marker, unlike getProviderInfo, which sends a plain
             * string.
             */
            @Override
            public ProviderInfo getProviderInfoByComponent(ComponentName component, int flags, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.writeNullableTypedObject(data, component, 0);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getProviderInfoByComponent, data, reply, 0);
                    reply.readException();
                    ProviderInfo providerInfo =ParcelHelper.readTypedObject(reply, ProviderInfo.CREATOR);
                    return providerInfo;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Sends a framed ComponentName, flags and userId; the reply is an ActivityInfo read
             * with the ActivityInfo creator.
             */
            @Override
            public ActivityInfo getReceiverInfo(ComponentName className, int flags, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.writeNullableTypedObject(data, className, 0);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getReceiverInfo, data, reply, 0);
                    reply.readException();
                    ActivityInfo activityInfo = ParcelHelper.readTypedObject(reply,ActivityInfo.CREATOR);
                    return activityInfo;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Code 8 with the same layout as getReceiverInfo but a ServiceInfo reply.
             */
            @Override
            public ServiceInfo getServiceInfo(ComponentName componentName, int flags, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.writeNullableTypedObject(data, componentName, 0);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getServiceInfo, data, reply, 0);
                    reply.readException();
                    ServiceInfo serviceInfo = ParcelHelper.readTypedObject(reply,ServiceInfo.CREATOR);
                    return serviceInfo;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Code 6; the reply uses the same ActivityInfo creator as getReceiverInfo.
             */
            @Override
            public ActivityInfo getActivityInfo(ComponentName className, int flags, int userId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.writeNullableTypedObject(data, className, 0);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getActivityInfo, data, reply, 0);
                    reply.readException();
                    ActivityInfo activityInfo = ParcelHelper.readTypedObject(reply,ActivityInfo.CREATOR);
                    return activityInfo;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Sends four fields, the last being the boolean encoded as an int.
             */
            @Override
            public PackageInfo getPackageInfo(String packageName, int flags, int userId, boolean searchShareUserID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    // Encodes true as 1 and false as 0; case 5 decodes any non-zero value as true.
                    data.writeInt(searchShareUserID ? 1 : 0);
                    mRemote.transact(TRANSACTION_getPackageInfo, data, reply, 0);
                    reply.readException();
                    PackageInfo packageInfo = ParcelHelper.readTypedObject(reply,PackageInfo.CREATOR);
                    return packageInfo;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Writes two framed objects in the order ComponentName, Intent, then the type string,
             * which is the order case 14 reads them.
             */
            @Override
            public boolean matchesIntentFilter(ComponentName resolveActivity, Intent intent, String resolvedType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.writeNullableTypedObject(data, resolveActivity, 0);
                    ParcelHelper.writeNullableTypedObject(data, intent, 0);
                    data.writeString(resolvedType);
                    mRemote.transact(TRANSACTION_matchesIntentFilter, data, reply, 0);
                    reply.readException();
                    // Decodes the 1/0 reply into a boolean.
                    boolean matchesIntentFilter = reply.readInt() != 0 ;
                    return matchesIntentFilter;
                }finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Writes the permission name before the package name, matching the read order in case
             * 2.
             */
            @Override
            public int checkPermission(String permName, String pkgName, int userId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(permName);
                    data.writeString(pkgName);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_checkPermission, data, reply, 0);
                    reply.readException();
                    // The int is returned exactly as the implementation produced it.
                    int result = reply.readInt();
                    return result;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * One string out; the reply string may be null.
             */
            @Override
            public String getInstallerPackageName(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_getInstallerPackageName, data, reply, 0);
                    reply.readException();
                    String installerPackageName = reply.readString();
                    return installerPackageName;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Sends a single permissions string, then flags and userId, under code 23.
             */
            @Override
            public ParceledListSliceG getPackagesHoldingPermissions(String permissions, int flags, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(permissions);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getPackagesHoldingPermissions, data, reply, 0);

                    reply.readException();
                    // A marker of 0 yields null rather than an empty slice.
                    ParceledListSliceG slice = ParcelHelper.readTypedObject(reply, ParceledListSliceG.CREATOR);
                    return slice;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Code 17 with the shared Intent, type, flags and userId layout.
             */
            @Override
            public ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags,
                                               int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.writeNullableTypedObject(data, intent, 0);
                    data.writeString(resolvedType);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_resolveActivity, data, reply, 0);
                    reply.readException();
                    ResolveInfo info = ParcelHelper.readTypedObject(reply, ResolveInfo.CREATOR);
                    return info;
                } finally {
                    data.recycle();
                    reply.recycle();

                }
            }

            /**
             * Sends the class name as a plain string, matching the readString in case 18.
             */
            @Override
            public ProviderInfo getProviderInfo(String className, int flags, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(className);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getProviderInfo, data, reply, 0);
                    reply.readException();
                    ProviderInfo providerInfo = ParcelHelper.readTypedObject(reply, ProviderInfo.CREATOR);
                    return providerInfo;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Code 30: string, flags, userId; the ApplicationInfo may be null.
             */
            @Override
            public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getApplicationInfo, data, reply, 0);
                    reply.readException();
                    ApplicationInfo applicationInfo = ParcelHelper.readTypedObject(reply, ApplicationInfo.CREATOR);
                    return applicationInfo;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Code 1; the reply int is decoded with != 0.
             */
            @Override
            public boolean isPackageAvailable(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_isPackageAvailable, data, reply, 0);
                    reply.readException();
                    boolean isAvailable = reply.readInt() != 0;
                    return isAvailable;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Sends the package name, flags and userId under code 12 and returns a slice or null.
             */
            @Override
            public ParceledListSliceG getPreferredPackages(String packageName, int flags, int userId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getPreferredPackages, data, reply, 0);
                    reply.readException();
                    ParceledListSliceG packageListSlice = ParcelHelper.readTypedObject(reply, ParceledListSliceG.CREATOR);
                    return packageListSlice;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Code 19 with the shared Intent-query layout.
             */
            @Override
            public ParceledListSliceG queryIntentContentProviders(Intent intent, String resolvedType, int flags,
                                                                int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.writeNullableTypedObject(data, intent, 0);
                    data.writeString(resolvedType);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_queryIntentContentProviders, data, reply, 0);
                    reply.readException();
                    ParceledListSliceG packageListSlice = ParcelHelper.readTypedObject(reply, ParceledListSliceG.CREATOR);
                    return packageListSlice;
                } finally {
                    data.recycle();
                    reply.recycle();

                }
            }

            /**
             * Code 21 with the shared Intent-query layout.
             */
            @Override
            public ParceledListSliceG queryIntentReceivers(Intent intent, String resolvedType, int flags,
                                                         int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.writeNullableTypedObject(data, intent, 0);
                    data.writeString(resolvedType);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_queryIntentReceivers, data, reply, 0);
                    reply.readException();
                    ParceledListSliceG packageListSlice = ParcelHelper.readTypedObject(reply, ParceledListSliceG.CREATOR);
                    return packageListSlice;
                } finally {
                    data.recycle();
                    reply.recycle();

                }
            }

            /**
             * Code 20 with the shared Intent-query layout.
             */
            @Override
            public ParceledListSliceG queryIntentActivities(Intent intent, String resolvedType, int flags,
                                                          int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.writeNullableTypedObject(data, intent, 0);
                    data.writeString(resolvedType);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_queryIntentActivities, data, reply, 0);
                    reply.readException();
                    ParceledListSliceG packageListSlice = ParcelHelper.readTypedObject(reply, ParceledListSliceG.CREATOR);
                    return packageListSlice;
                } finally {
                    data.recycle();
                    reply.recycle();

                }
            }

            /**
             * Code 22; the service Intent is framed like the Intent of the other query calls.
             */
            @Override
            public ParceledListSliceG queryIntentServices(Intent service, String resolvedType, int flags,
                                                        int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.writeNullableTypedObject(data, service, 0);
                    data.writeString(resolvedType);
                    data.writeInt(flags);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_queryIntentServices, data, reply, 0);
                    reply.readException();
                    ParceledListSliceG packageListSlice = ParcelHelper.readTypedObject(reply, ParceledListSliceG.CREATOR);
                    return packageListSlice;
                } finally {
                    data.recycle();
                    reply.recycle();

                }
            }

            /**
             * Code 3: the package name and userId go out, and the int state is returned raw.
             */
            @Override
            public int getApplicationEnabledSetting(String packageName, int userId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getApplicationEnabledSetting, data, reply, 0);
                    reply.readException();
                    int state = reply.readInt();
                    return state;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Code 36: the package name and userId go out, and a bare int uid comes back.
             */
            @Override
            public int getPackageUid(String packageName, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(userId);
                    mRemote.transact(TRANSACTION_getPackageUid, data, reply, 0);
                    reply.readException();
                    int uid = reply.readInt();
                    return uid;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
        }
    }

    /**
     * Default implementation that does nothing and returns null, false or 0.
     */
    class NullPackageManager implements IGuestPackageManager {

        /**
         * This object is not a Binder, so it has nothing to return here and cannot be sent to
         * another process.
         */
        public IBinder asBinder() {
            return null;
        }

        /**
         * Returns null without looking at any argument; the methods that follow behave the same
         * way for their own return types.
         */
        @Override
        public ServiceInfo getServiceInfo(ComponentName className, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ActivityInfo getActivityInfo(ComponentName className, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ActivityInfo getReceiverInfo(ComponentName className, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ProviderInfo getProviderInfo(String className, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ProviderInfo getProviderInfoByComponent(ComponentName component, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ParceledListSliceG getPackagesHoldingPermissions(String permissions, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ParceledListSliceG queryInstalledPackages(String installer, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ParceledListSliceG getInstalledPackages(String installer, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ParceledListSliceG getInstalledPackagesForUser(String installer, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ParceledListSliceG getInstalledApplications(int flags, int userId) throws RemoteException {
            return null;
        }

        /**
         * Gives false whatever component, intent or type is passed.
         */
        @Override
        public boolean matchesIntentFilter(ComponentName resolveActivity, Intent intent, String resolvedType) throws RemoteException {
            return false;
        }

        @Override
        public ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ParceledListSliceG queryIntentReceivers(Intent intent, String resolvedType, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ParceledListSliceG queryIntentContentProviders(Intent intent, String resolvedType, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ParceledListSliceG queryIntentServices(Intent service, String resolvedType, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public ParceledListSliceG queryIntentActivities(Intent intent, String resolvedType, int flags, int userId) throws RemoteException {
            return null;
        }


        @Override
        public ParceledListSliceG getPreferredPackages(String packageName, int flags, int userId) throws RemoteException {
            return null;
        }

        @Override
        public boolean isPackageAvailable(String packageName) throws RemoteException {
            return false;
        }

        /**
         * Returns 0 for any permission, package and user.
         */
        @Override
        public int checkPermission(String permName, String pkgName, int userId) throws RemoteException {
            return 0;
        }

        @Override
        public String getInstallerPackageName(String packageName) throws RemoteException {
            return null;
        }

        @Override
        public PackageInfo getPackageInfo(String packageName, int flags, int userId, boolean searchShareUserID) throws RemoteException {
            return null;
        }

        /**
         * Returns 0 for any package name and user.
         */
        @Override
        public int getPackageUid(String packageName, int userId) throws RemoteException {
            return 0;
        }

        /**
         * Returns null rather than an empty array, so callers must check for null.
         */
        @Override
        public String[] getPackagesForUid(int uid) throws RemoteException {return null;};

        @Override
        public String getNameForUid(int uid) throws RemoteException {return null;};

        @Override
        public int getApplicationEnabledSetting(String packageName, int userId) throws RemoteException {
            return 0;
        }

        @Override
        public int getComponentEnabledSetting(ComponentName componentName, int userId) throws RemoteException {
            return 0;
        }

        /**
         * Discards the settings; nothing is stored and nothing is thrown.
         */
        public void setComponentEnabledSettings(List<ComponentEnabledSettingG> settingList, int userId) throws RemoteException{

        }

        @Override
        public GuestAppInfo getGuestAppInfo(String packageName) throws RemoteException {
            return null;
        }
        @Override
        public boolean isAppInstalled(String packageName) throws RemoteException {
            return false;
        }
        @Override
        public List<PermissionGroup> queryPermissionGroups(String group) throws RemoteException {
            return null;
        }
        @Override
        public PermissionGroupInfo getPermissionGroupInfo(String groupName, int flags) throws RemoteException {
            return null;
        }
        @Override
        public List<PermissionGroupInfo> getAllPermissionGroups(int flags) throws RemoteException {
            return null;
        }
        @Override
        public PermissionInfo getPermissionInfo(String name,int flags) throws RemoteException {
            return null;
        }
        /**
         * Returns null rather than an empty list.
         */
        @Override
        public List<GuestAppInfo> getInstalledGuestApps() throws RemoteException {
            return null;
        }

        @Override
        public ParceledListSliceG getInstalledAppsForUser(int flags, int userId) throws RemoteException {
            return null;
        }
    }


    /**
     * The token written at the start of every Proxy call, checked by enforceInterface in
     * onTransact, registered by attachInterface, and returned for INTERFACE_TRANSACTION. Both
     * processes must hold the identical string, or every checked call fails.
     */
    public static final String DESCRIPTOR = "com.seltatra.gaia.server.IPackageManager";

}
