/*
 * Drives the guest app manager's install, reinstall, enable, launch, uninstall and stop-all
 * actions against packages faked into Robolectric's package manager. setUp installs two host apps
 * and registers a Recorder. The Recorder turns each observer callback into a string, so a test can
 * assert the exact order of callbacks. Several tests call GuestAppManager.init(app) again to check
 * that the results persist into a fresh manager. In the expected logs, action 1 is install, 2 is
 * reinstall, 3 is uninstall and 11 is enable.
 */
package guestapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.seltatra.gaia.client.stub.StubActivity;
import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GInstallProgress;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.server.GaiaActivityManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import observer.AppProceedObserver;

/** The engine's guest app actions, from the app's start, on apps installed on the host. */
@RunWith(RobolectricTestRunner.class)
public class GuestAppManagerTest {
    public static final String A = "org.example.alpha";
    public static final String B = "org.example.beta";

    private Application app;
    /**
     * JUnit 4 builds a new test instance for each test method, so every test starts with an empty
     * log.
     */
    private final Recorder events = new Recorder();

    /**
     * Log lines keep the callback order. proceedingAtInit keeps the list handed to onInitApps, so
     * a test can see which actions were in flight when the observer registered.
     */
    static class Recorder implements AppProceedObserver {
        final List<String> log = new ArrayList<>();
        List<AppProceedInfo> proceedingAtInit;

        @Override
        public void onInitApps(List<GuestAppInfo> apps, List<AppProceedInfo> proceedingInfos, Throwable err) {
            proceedingAtInit = proceedingInfos;
            log.add("init " + apps.size());
        }

        @Override
        public void onStartProceed(AppProceedInfo info) {
            // The format is "start <action> <package> <vuserId>", and the finish line adds whether
            // the action succeeded.
            log.add("start " + info.action + " " + info.apkInfo.pkgName + " " + info.vuserId);
        }

        @Override
        public void onFinishProceed(AppProceedInfo info) {
            log.add("finish " + info.action + " " + info.apkInfo.pkgName + " " + info.vuserId + " " + info.isSuccess());
        }

        @Override
        public void onAppAdded(GuestAppInfo app) {
            log.add("added " + app.packageName);
        }

        @Override
        public void onAppUpdated(GuestAppInfo app) {
            log.add("updated " + app.packageName + " v" + app.getApkInfo().versionCode);
        }

        @Override
        public void onPkgRemoved(String pkg) {
            log.add("removed " + pkg);
        }
    }

    /** Installs a host app with a launch activity (MAIN/LAUNCHER). */
    public static void installHostApp(Context context, String pkg, long versionCode, int appFlags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.setLongVersionCode(versionCode);
        info.requestedPermissions = new String[]{"android.permission.INTERNET"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg + ".App";
        info.applicationInfo.flags = appFlags;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        // Without this MAIN/LAUNCHER filter, MainActivity is not declared as the launch activity
        // that launchStartsTheLaunchActivity expects to see started.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        installHostApp(app, A, 1, 0);
        installHostApp(app, B, 1, 0);
        // Every expected log begins with "init 0", so registering calls onInitApps at once, here
        // with no guest app yet.
        GuestAppManager.get().registerObserver(events);
    }

    @Test
    public void installTwoHostAppsReachesTheEndAndIsKept() {
        AppProceedInfo a = GuestAppManager.get().installApp(A, 0);
        AppProceedInfo b = GuestAppManager.get().installApp(B, 0);
        // installApp returns only after finish has been notified, so isNotifiedFinish is already
        // true on the returned info.
        assertTrue(a.isSuccess() && a.isNotifiedFinish() && a.action == 1);
        assertTrue(b.isSuccess() && b.isNotifiedFinish());
        // The two installs do not interleave: each runs start, added, finish before the next one
        // begins.
        assertEquals(List.of("init 0", "start 1 " + A + " 0", "added " + A, "finish 1 " + A + " 0 true",
                "start 1 " + B + " 0", "added " + B, "finish 1 " + B + " 0 true"), events.log);
        GInstallProgress p = GuestAppManager.get().getInstallProgress(A);
        assertTrue(p.isProceedEnd());
        // A finished install reports full progress, 1.0, with zero tolerance.
        assertEquals(1.0, p.getProgress(), 0);

        // A manager rebuilt from the same context must see both apps, A enabled only for user 0,
        // and two different appIds.
        GuestAppManager restarted = GuestAppManager.init(app);
        assertArrayEquals(new int[]{0}, restarted.findApp(A).vuserIds);
        assertNotNull(restarted.findApp(B));
        assertTrue(restarted.findApp(A).appId != restarted.findApp(B).appId);
    }

    @Test
    public void observerRegisteredDuringAnActionHearsItAsProceeding() {
        Recorder late = new Recorder();
        GuestAppManager.get().registerObserver(new Recorder() {
            @Override
            public void onStartProceed(AppProceedInfo info) {
                // Registering while A's install is in progress must hand the new observer that
                // install among its proceeding infos, as exactly one entry for A.
                GuestAppManager.get().registerObserver(late);
            }
        });
        GuestAppManager.get().installApp(A, 0);
        assertEquals(1, late.proceedingAtInit.size());
        assertEquals(A, late.proceedingAtInit.get(0).apkInfo.pkgName);
    }

    @Test
    public void reinstallTakesTheHostsNewVersion() {
        GuestAppManager.get().installApp(A, 0);
        // The host package moves to version 7 after the guest copy was made, and clearing the log
        // leaves only the reinstall's callbacks.
        installHostApp(app, A, 7, 0);
        events.log.clear();
        AppProceedInfo r = GuestAppManager.get().reinstallApp(A);
        assertTrue(r.isSuccess());
        assertEquals(List.of("start 2 " + A + " 0", "updated " + A + " v7", "finish 2 " + A + " 0 true"), events.log);
        // The new version code must also be what a rebuilt manager loads.
        assertEquals(7, GuestAppManager.init(app).findApp(A).getApkInfo().versionCode);
    }

    @Test
    public void enableForVuser1() {
        GuestAppManager.get().installApp(A, 0);
        events.log.clear();
        assertTrue(GuestAppManager.get().enableApp(A, 1));
        // Enabling for another user reports onAppUpdated rather than onAppAdded, and logs action
        // 11 with vuserId 1.
        assertEquals(List.of("start 11 " + A + " 1", "updated " + A + " v1", "finish 11 " + A + " 1 true"), events.log);
        assertArrayEquals(new int[]{0, 1}, GuestAppManager.init(app).findApp(A).vuserIds);
        // B was never installed as a guest app, so enabling it fails.
        assertFalse(GuestAppManager.get().enableApp(B, 1));
    }

    @Test
    public void launchStartsTheLaunchActivity() {
        GuestAppManager.get().installApp(A, 0);
        assertTrue(GuestAppManager.get().launchApp(A, 0).isSuccess());
        Intent started = shadowOf(app).getNextStartedActivity();
        // The host receives an intent whose parcelable extra under this key holds the guest
        // intent, aimed at A's MainActivity.
        assertEquals(new ComponentName(A, A + ".MainActivity"), ((Intent) started.getParcelableExtra("GaiaKey@_guest_intent_")).getComponent());
        // Launching fails for B because it is not a guest app, even though the host has it.
        assertFalse(GuestAppManager.get().launchApp(B, 0).isSuccess());
    }

    @Test
    public void uninstallRemovesTheApp() {
        GuestAppManager.get().installApp(A, 0);
        GuestAppManager.get().installApp(B, 0);
        events.log.clear();
        assertTrue(GuestAppManager.get().uninstallApp(A));
        assertEquals(List.of("start 3 " + A + " 0", "removed " + A, "finish 3 " + A + " 0 true"), events.log);
        assertNull(GuestAppManager.get().findApp(A));
        GuestAppManager restarted = GuestAppManager.init(app);
        assertNull(restarted.findApp(A));
        assertNotNull(restarted.findApp(B));
        // A second uninstall of the same package returns false.
        assertFalse(restarted.uninstallApp(A));
    }

    @Test
    public void installingAPackageTheHostLacksFailsWithAMessage() {
        AppProceedInfo r = GuestAppManager.get().installApp("org.example.missing", 0);
        assertTrue(r.isFailed());
        assertFalse(r.isNotifiedFinish());
        // The message is passed as the assertion text, so a failure shows it.
        assertTrue(r.msg, r.msg.contains("org.example.missing"));
        // A package the host lacks produces no start, added or finish callback, only the init from
        // registration.
        assertEquals(List.of("init 0"), events.log);
        assertNull(GuestAppManager.get().findApp("org.example.missing"));
    }

    @Test
    public void stopAllStopsTheGuestAppsInTheEngineForEachUser() {
        GuestAppManager.get().installApp(A, 0);
        GuestAppManager.get().installApp(B, 0);
        GuestAppManager.get().enableApp(A, 1);
        GuestAppManager.get().launchApp(A, 1);
        // A is enabled for user 1 and launched there. Building StubActivity from the intent the
        // launch started brings it up in the engine, which is what makes a process count as
        // running.
        StubActivity a = Robolectric.buildActivity(StubActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        GuestAppManager.get().launchApp(B, 0);
        StubActivity b = Robolectric.buildActivity(StubActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // There are two running processes, one for A under user 1 and one for B under user 0.
        assertEquals(2, GaiaActivityManagerService.get().getRunningProcesses().size());
        GuestAppManager.get().stopAll();
        assertEquals(List.of(), GaiaActivityManagerService.get().getRunningProcesses());
        // stopAll must both empty the running list and finish each stub activity.
        assertTrue(a.isFinishing() && b.isFinishing());
    }
}
