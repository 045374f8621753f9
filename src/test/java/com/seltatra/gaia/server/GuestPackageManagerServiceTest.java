/*
 * Checks the guest package service two ways: directly against the in-process service object, and
 * through an AIDL Stub.Proxy built over the binder that the process client hands out. setUp
 * installs three host apps into Robolectric's package manager and registers a service, receiver,
 * provider and permission on the first. It then installs two of them as guest apps, with one also
 * enabled for user 1. The first test asserts concrete answers and per-user component state. The
 * second runs one set of calls on both paths and compares the results as text from describe, so
 * the proxy must carry every answer across without losing the printed fields.
 */
package com.seltatra.gaia.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import static guestapp.GuestAppManagerTest.A;
import static guestapp.GuestAppManagerTest.B;
import static guestapp.GuestAppManagerTest.installHostApp;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.seltatra.gaia.client.GProcessClient;
import com.seltatra.gaia.os.ParceledListSliceG;
import com.seltatra.gaia.remote.ComponentEnabledSettingG;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.remote.PermissionGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import guestapp.GuestAppManager;

/** The guest package service answers for the installed guest apps, locally and through its Proxy. */
@RunWith(RobolectricTestRunner.class)
public class GuestPackageManagerServiceTest {
    /**
     * Installed on the host in setUp but never handed to GuestAppManager, so the guest service is
     * expected not to know it.
     */
    static final String C = "org.example.hostonly";
    static final String GROUP = "org.example.group";
    /**
     * All four components belong to package A. SYNC, BOOT and DATA get their filters or authority
     * in setUp, and the assertions below expect MAIN to match the launcher intent.
     */
    static final ComponentName MAIN = new ComponentName(A, A + ".MainActivity");
    static final ComponentName SYNC = new ComponentName(A, A + ".SyncService");
    static final ComponentName BOOT = new ComponentName(A, A + ".BootReceiver");
    static final ComponentName DATA = new ComponentName(A, A + ".DataProvider");

    private Application app;
    /**
     * Called in-process; remote calls the same methods through the Proxy, whose transact writes
     * arguments and results to Parcels. The last assertion of the proxy test shows that both act
     * on one shared state.
     */
    private IGuestPackageManager local;
    private IGuestPackageManager remote;

    /**
     * Lets the proxy test keep one lambda per method and run it against either implementation. A
     * custom interface is needed because the calls throw the checked RemoteException.
     */
    interface Call {
        Object on(IGuestPackageManager pm) throws RemoteException;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Host apps must exist in the host package manager before GuestAppManager installs them as
        // guests below.
        installHostApp(app, A, 3, 0);
        installHostApp(app, B, 1, ApplicationInfo.FLAG_PERSISTENT);
        installHostApp(app, C, 1, 0);
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        spm.addServiceIfNotPresent(SYNC);
        spm.addIntentFilterForService(SYNC, new IntentFilter("org.example.SYNC"));
        spm.addReceiverIfNotPresent(BOOT);
        spm.addIntentFilterForReceiver(BOOT, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        // The ProviderInfo returned here gets its authority and is then written back with
        // addOrUpdateProvider, so lookups by authority can match it.
        ProviderInfo provider = spm.addProviderIfNotPresent(DATA);
        provider.authority = A + ".data";
        spm.addOrUpdateProvider(provider);
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = GROUP;
        spm.addPermissionGroupInfo(group);
        // INTERNET is put into GROUP so that getPermissionInfo reports GROUP and
        // queryPermissionGroups(GROUP) has an entry to return.
        PermissionInfo internet = new PermissionInfo();
        internet.name = "android.permission.INTERNET";
        internet.group = GROUP;
        spm.addPermissionInfo(internet);

        // A is installed for user 0 and then enabled for user 1, while B is installed for user 0
        // only. Every per-user assertion below depends on this split.
        GuestAppManager.get().installApp(A, 0);
        GuestAppManager.get().enableApp(A, 1);
        GuestAppManager.get().installApp(B, 0);
        local = GuestAppManager.get().getPackageService();
        remote = new IGuestPackageManager.Stub.Proxy(GProcessClient.get().getPackageManagerBinder());
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void answersForTheInstalledGuestApps() throws RemoteException {
        // Expected uids follow Android's per-user layout, user id × 100000 + app id, so A's 10000
        // on user 0 becomes 1 × 100000 + 10000 = 110000 on user 1.
        assertEquals(10000, local.getPackageUid(A, 0));
        assertEquals(110000, local.getPackageUid(A, 1));
        // B was never enabled for user 1 and C was never installed as a guest, so both give -1.
        assertEquals(-1, local.getPackageUid(B, 1));
        assertEquals(-1, local.getPackageUid(C, 0));
        assertArrayEquals(new String[]{A}, local.getPackagesForUid(110000));
        assertEquals(B, local.getNameForUid(10001));
        // Uid 110001 would be B on user 1, which does not exist, so the lookup gives null rather
        // than an empty array.
        assertNull(local.getPackagesForUid(110001));
        assertEquals(110000, local.getApplicationInfo(A, 0, 1).uid);
        // Resolve results carry the uid of the user asked for: user 0 lists both guest apps, and
        // user 1 lists only A.
        assertEquals("[ri:" + A + "/" + A + ".MainActivity/10000, ri:" + B + "/" + B + ".MainActivity/10001]",
                describe(local.queryIntentActivities(launcher(), null, 0, 0)));
        assertEquals("[ri:" + A + "/" + A + ".MainActivity/110000]", describe(local.queryIntentActivities(launcher(), null, 0, 1)));
        assertEquals(SYNC.getClassName(), local.resolveService(new Intent("org.example.SYNC"), null, 0, 0).serviceInfo.name);
        assertEquals(DATA.getClassName(), local.getProviderInfo(A + ".data", 0, 0).name);
        assertEquals(PackageManager.PERMISSION_GRANTED, local.checkPermission("android.permission.INTERNET", A, 0));
        assertEquals(PackageManager.PERMISSION_DENIED, local.checkPermission("android.permission.CAMERA", A, 0));
        // The first argument is matched against the installer: a name that installed nothing
        // yields an empty list. The host's own package name, which getInstallerPackageName reports
        // for A, yields packages in the proxy test.
        assertEquals("[]", describe(local.getInstalledPackages("org.example.store", 0, 0)));
        assertEquals(app.getPackageName(), local.getInstallerPackageName(A));
        assertNull(local.getInstallerPackageName(C));

        // Component state is kept per user and per install. Disabling MAIN for user 0 leaves user
        // 1 at the default, and uninstalling then reinstalling A drops the stored setting.
        local.setComponentEnabledSettings(List.of(new ComponentEnabledSettingG(MAIN,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0)), 0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, local.getComponentEnabledSetting(MAIN, 0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, local.getComponentEnabledSetting(MAIN, 1));
        GuestAppManager.get().uninstallApp(A);
        GuestAppManager.get().installApp(A, 0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, local.getComponentEnabledSetting(MAIN, 0));
    }

    @Test
    public void proxyGivesTheSameAnswersAsTheService() throws RemoteException {
        // Gives user 1 a stored, non-default state for MAIN, so getComponentEnabledSetting(MAIN,
        // 1) compares a value that was actually set.
        local.setComponentEnabledSettings(List.of(new ComponentEnabledSettingG(MAIN,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0)), 1);
        // LinkedHashMap keeps insertion order, so the mismatch report lists the calls in the order
        // written here.
        Map<String, Call> calls = new LinkedHashMap<>();
        calls.put("getServiceInfo", pm -> pm.getServiceInfo(SYNC, 0, 1));
        calls.put("getApplicationInfo", pm -> pm.getApplicationInfo(A, 0, 1));
        calls.put("getActivityInfo", pm -> pm.getActivityInfo(MAIN, 0, 1));
        calls.put("getReceiverInfo", pm -> pm.getReceiverInfo(BOOT, 0, 1));
        calls.put("getProviderInfo", pm -> pm.getProviderInfo(A + ".data", 0, 1));
        calls.put("getProviderInfoByComponent", pm -> pm.getProviderInfoByComponent(DATA, 0, 1));
        calls.put("getPackagesHoldingPermissions", pm -> pm.getPackagesHoldingPermissions("android.permission.INTERNET", 0, 1));
        calls.put("queryInstalledPackages", pm -> pm.queryInstalledPackages(null, 0, 1));
        calls.put("getInstalledPackages", pm -> pm.getInstalledPackages(app.getPackageName(), 0, 1));
        calls.put("getInstalledPackagesForUser", pm -> pm.getInstalledPackagesForUser(null, 0, 1));
        calls.put("getInstalledApplications", pm -> pm.getInstalledApplications(0, 1));
        calls.put("matchesIntentFilter", pm -> pm.matchesIntentFilter(MAIN, launcher(), null));
        calls.put("resolveIntent", pm -> pm.resolveIntent(launcher(), null, 0, 1));
        calls.put("resolveService", pm -> pm.resolveService(new Intent("org.example.SYNC"), null, 0, 1));
        calls.put("queryIntentReceivers", pm -> pm.queryIntentReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), null, 0, 1));
        calls.put("queryIntentContentProviders", pm -> pm.queryIntentContentProviders(new Intent().setComponent(DATA), null, 0, 1));
        calls.put("resolveActivity", pm -> pm.resolveActivity(launcher(), null, 0, 1));
        calls.put("queryIntentServices", pm -> pm.queryIntentServices(new Intent("org.example.SYNC"), null, 0, 1));
        calls.put("queryIntentActivities", pm -> pm.queryIntentActivities(launcher(), null, 0, 1));
        calls.put("getPreferredPackages", pm -> pm.getPreferredPackages(null, PackageManager.GET_PERMISSIONS, 0));
        calls.put("isPackageAvailable", pm -> pm.isPackageAvailable(A));
        calls.put("checkPermission", pm -> pm.checkPermission("android.permission.INTERNET", A, 1));
        calls.put("getInstallerPackageName", pm -> pm.getInstallerPackageName(A));
        calls.put("getPackageInfo", pm -> pm.getPackageInfo(A, PackageManager.GET_PERMISSIONS, 1, true));
        calls.put("getPackageUid", pm -> pm.getPackageUid(A, 1));
        calls.put("getPackagesForUid", pm -> pm.getPackagesForUid(110000));
        calls.put("getNameForUid", pm -> pm.getNameForUid(10001));
        calls.put("getApplicationEnabledSetting", pm -> pm.getApplicationEnabledSetting(A, 1));
        calls.put("getComponentEnabledSetting", pm -> pm.getComponentEnabledSetting(MAIN, 1));
        calls.put("isAppInstalled", pm -> pm.isAppInstalled(B));
        calls.put("getGuestAppInfo", pm -> pm.getGuestAppInfo(A));
        calls.put("getInstalledGuestApps", pm -> pm.getInstalledGuestApps());
        calls.put("getInstalledAppsForUser", pm -> pm.getInstalledAppsForUser(0, 1));
        calls.put("getPermissionInfo", pm -> pm.getPermissionInfo("android.permission.INTERNET", 0));
        calls.put("queryPermissionGroups", pm -> pm.queryPermissionGroups(GROUP));
        calls.put("getPermissionGroupInfo", pm -> pm.getPermissionGroupInfo(GROUP, 0));
        calls.put("getAllPermissionGroups", pm -> pm.getAllPermissionGroups(0));
        // Mismatches are collected rather than asserted one by one, so a single failure names
        // every method whose proxy answer differs.
        List<String> differ = new ArrayList<>();
        for (Map.Entry<String, Call> call : calls.entrySet()) {
            String expected = describe(call.getValue().on(local));
            // A local answer of null or an empty list is rejected, since a proxy that lost the
            // result would match it trivially.
            assertNotEquals(call.getKey(), "null", expected);
            assertNotEquals(call.getKey(), "[]", expected);
            String got = describe(call.getValue().on(remote));
            if (!expected.equals(got)) differ.add(call.getKey() + ": " + expected + " != " + got);
        }
        assertEquals(List.of(), differ);

        // Writes through the proxy reach the same state: SYNC disabled for user 1 through remote
        // is read back as disabled locally.
        remote.setComponentEnabledSettings(List.of(new ComponentEnabledSettingG(SYNC,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0)), 1);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, local.getComponentEnabledSetting(SYNC, 1));
    }

    /**
     * Renders results as text so a local object and its Parcel-copied counterpart can be compared
     * by value; the framework info classes are compared only through the fields printed here.
     * Lists, arrays and ParceledListSliceG are unwrapped recursively into bracketed lists.
     * Anything unmatched, including null, falls through to String.valueOf, which gives "null".
     */
    static String describe(Object o) {
        if (o instanceof ParceledListSliceG) return describe(((ParceledListSliceG<?>) o).getList());
        if (o instanceof Object[]) return describe(Arrays.asList((Object[]) o));
        if (o instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) o) items.add(describe(item));
            return items.toString();
        }
        if (o instanceof PackageInfo) {
            PackageInfo p = (PackageInfo) o;
            // Includes the uid of the enclosed ApplicationInfo, so a lost per-user uid shows up.
            // It also appends requestedPermissions as a bracketed list, or as "null" when the
            // array is absent.
            return "pkg:" + p.packageName + "/" + p.getLongVersionCode() + "/" + p.applicationInfo.uid
                    + describe(p.requestedPermissions);
        }
        if (o instanceof ApplicationInfo) return "app:" + ((ApplicationInfo) o).packageName + "/" + ((ApplicationInfo) o).uid;
        if (o instanceof ResolveInfo) {
            ResolveInfo r = (ResolveInfo) o;
            // Takes the first non-null of activityInfo, serviceInfo and providerInfo, so a
            // launcher match prints as ri:<package>/<class>/<uid>, as the first test expects.
            return "ri:" + describe(r.activityInfo != null ? r.activityInfo : r.serviceInfo != null ? r.serviceInfo : r.providerInfo);
        }
        if (o instanceof ComponentInfo) {
            ComponentInfo c = (ComponentInfo) o;
            // Every component returned must carry its applicationInfo, or this line throws
            // NullPointerException.
            return c.packageName + "/" + c.name + "/" + c.applicationInfo.uid;
        }
        if (o instanceof PermissionInfo) return "perm:" + ((PermissionInfo) o).name + "/" + ((PermissionInfo) o).group;
        if (o instanceof PermissionGroupInfo) return "group:" + ((PermissionGroupInfo) o).name;
        if (o instanceof PermissionGroup) return "group:" + ((PermissionGroup) o).name + ((PermissionGroup) o).permissions;
        if (o instanceof GuestAppInfo) {
            GuestAppInfo g = (GuestAppInfo) o;
            // vuserIds goes through Arrays.toString, so both the users and their order must match
            // across the two paths.
            return "guest:" + g.packageName + Arrays.toString(g.vuserIds) + g.appId + "/" + g.getApkInfo().versionCode;
        }
        return String.valueOf(o);
    }
}
