/*
 * Gives each method hook a default pass-through path and shared helpers for finding out which
 * process it runs in and for resolving intents and URIs against the guest apps or the host. By
 * default invoke forwards to call, which invokes the method reflectively on the real object, and
 * afterInvoke hands back invoke's result unchanged; subclasses override these to change arguments
 * or results. The static helpers read the current guest process from AppProcess.get(), which is
 * null outside a guest, so the user id falls back to 0 and the package to the host's. Flags
 * carries a bind-flags argument boxed as int or long and writes it back in the same boxed type.
 */
package hook;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.lang.reflect.Method;

import appclient.AppProcess;
import appcontext.AppContextProvider;
import env.RuntimeEnv;
import guestapp.GuestAppManager;

/**
 * A hook for one method of a proxied interface, found by its name. While enabled it receives the
 * call in place of the real object; call() passes it on to the real object.
 */
public abstract class MethodHook {

    public abstract String getMethodName();

    public boolean isEnabled() {
        return true;
    }

    /**
     * Forwards straight to call; an override can rewrite args before calling call, or return
     * without reaching the real object.
     */
    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        return call(who, method, args);
    }

    /** Runs after invoke with its result; gives what the caller receives. */
    public Object afterInvoke(Object who, Method method, Object[] args, Object invokeResult) throws Throwable {
        return invokeResult;
    }

    /**
     * Method.invoke wraps an exception thrown by the real method in InvocationTargetException, and
     * it leaves this method still wrapped.
     */
    public Object call(Object who, Method method, Object... args) throws Throwable {
        return method.invoke(who, args);
    }

    public static boolean isGuestProcess() {
        return AppProcess.get() != null;
    }

    public static boolean isHostProcess() {
        return !isGuestProcess();
    }

    public static boolean isServerProcess() {
        return RuntimeEnv.isSystemProcess();
    }

    /**
     * Service hooks are on in guest processes and off in the host process.
     */
    public static boolean isServiceHookEnabled() {
        return isGuestProcess();
    }

    public static boolean isDependencyHookEnabled() {
        return true;
    }

    /** The guest's virtual user id; 0 outside a guest process. */
    public static int getUserId() {
        AppProcess p = AppProcess.get();
        return p != null ? p.userId : 0;
    }

    public static String getCurrentPackage() {
        AppProcess p = AppProcess.get();
        // Outside a guest process the host's own package is reported as the current package.
        return p != null ? p.packageName : getHostPackageName();
    }

    public static String getHostPackageName() {
        return AppContextProvider.hostInfo.getPackageName();
    }

    public static ResolveInfo resolveGuestActivity(Intent intent) {
        // An explicit intent is looked up by its component alone, and the ResolveInfo is returned
        // only when the guest package service knows that activity; an unknown component gives
        // null, not an empty ResolveInfo.
        if (intent.getComponent() != null) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = GuestAppManager.get().getPackageService().getActivityInfo(intent.getComponent(), 0, getUserId());
            return ri.activityInfo != null ? ri : null;
        }
        // An implicit intent is resolved against the guest packages of the current virtual user,
        // matching on the intent's MIME type.
        return GuestAppManager.get().getPackageService().resolveActivity(intent, intent.getType(), 0, getUserId());
    }

    public static ResolveInfo resolveGuestService(Intent intent) {
        // Same pattern as resolveGuestActivity, filling serviceInfo instead of activityInfo.
        if (intent.getComponent() != null) {
            ResolveInfo ri = new ResolveInfo();
            ri.serviceInfo = GuestAppManager.get().getPackageService().getServiceInfo(intent.getComponent(), 0, getUserId());
            return ri.serviceInfo != null ? ri : null;
        }
        return GuestAppManager.get().getPackageService().resolveService(intent, intent.getType(), 0, getUserId());
    }

    public static ResolveInfo resolveHostActivity(Intent intent) {
        return hostPm().resolveActivity(intent, 0);
    }

    public static ResolveInfo resolveHostService(Intent intent) {
        return hostPm().resolveService(intent, 0);
    }

    /** The guest provider with that authority, or null. */
    public static ProviderInfo resolveProvider(String authority, int flags, int userId) {
        return GuestAppManager.get().getPackageService().getProviderInfo(authority, flags, userId);
    }

    /** A guest provider's content URI as the host's stub provider serves it; other URIs unchanged. */
    public static Uri toHostUri(Uri uri) {
        // Left unchanged: null, schemes other than content, URIs without an authority, and
        // authorities that no guest provider of the current user declares.
        if (uri == null || !"content".equals(uri.getScheme()) || uri.getAuthority() == null
                || resolveProvider(uri.getAuthority(), 0, getUserId()) == null) {
            return uri;
        }
        return uri.buildUpon().authority(AppContextProvider.hostInfo.getPackageName() + ".gaia.stub")
                .encodedPath("/" + uri.getAuthority() + uri.getEncodedPath()).build();
    }

    private static PackageManager hostPm() {
        return AppContextProvider.hostInfo.getPackageManager();
    }

    /** Service bind flags: an int before API 34, a long since. */
    public static final class Flags {
        /**
         * Held as a long whatever the argument's width; isLong records the original boxed type so
         * that write can restore it.
         */
        private long value;
        private final boolean isLong;

        private Flags(long value, boolean isLong) {
            this.value = value;
            this.isLong = isLong;
        }

        public static Flags read(Object[] args, int index, boolean isLong) {
            // Reads an Integer or a Long through Number; a null or non-numeric argument throws.
            return new Flags(((Number) args[index]).longValue(), isLong);
        }

        public int get() {
            // Keeps only the low 32 bits, so any high bits of a long value are dropped.
            return (int) value;
        }

        public void mask(int mask) {
            // The int mask is sign-extended to long, so a negative mask keeps the high 32 bits
            // while a non-negative one clears them.
            value &= mask;
        }

        public void write(Object[] args, int index) {
            // Boxes back as Long or Integer to match the parameter type, because a reflective call
            // given the wrong boxed type fails with IllegalArgumentException.
            args[index] = isLong ? (Object) value : (Object) (int) value;
        }
    }
}
