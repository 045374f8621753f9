/*
 * Robolectric tests checking that GaiaActivityManagerService runs guest app A's activity, service,
 * receiver and provider inside the host stubs. setUp registers these components and a provider
 * authority in the shadow package manager, installs A for user 0 and takes the service singleton.
 * A guest component started through the service shows up as a StubActivity or StubService start
 * whose intent carries the guest intent under EXTRA_GUEST_INTENT and a token under EXTRA_TOKEN.
 * The guest classes append lifecycle events to a static log that setUp clears. everyMethod calls
 * the interface in an order that builds the state each call needs, and Render turns the results
 * into strings so a local run and a Proxy run can be compared. The last test goes through the
 * services.GuestActivityManager client.
 */
package com.seltatra.gaia.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static guestapp.GuestAppManagerTest.A;
import static guestapp.GuestAppManagerTest.installHostApp;

import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.seltatra.gaia.client.stub.StubActivity;
import com.seltatra.gaia.client.stub.StubService;
import com.seltatra.gaia.os.ParceledListSliceG;
import com.seltatra.gaia.remote.GaiaTaskInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import guestapp.GuestAppManager;

/** The engine's activity manager runs a guest app's components in the host stubs, locally and through its Proxy. */
@RunWith(RobolectricTestRunner.class)
public class GaiaActivityManagerServiceTest {
    static final String ACTION = "org.example.PING";
    static final ComponentName MAIN = new ComponentName(A, A + ".MainActivity");
    static final ComponentName SVC = new ComponentName(A, GuestService.class.getName());
    static final ComponentName RCV = new ComponentName(A, GuestReceiver.class.getName());
    static final ComponentName PRV = new ComponentName(A, GuestProvider.class.getName());
    /**
     * Static so that component instances created inside the stubs write to the same list the tests
     * read; setUp clears it before each test.
     */
    static final List<String> log = new ArrayList<>();

    public static class GuestService extends Service {
        final IBinder binder = new Binder();

        /**
         * Logs whether a base context was attached, so "create true" means the stub attached the
         * guest service.
         */
        @Override public void onCreate() { log.add("create " + (getBaseContext() != null)); }
        /**
         * Logs whether the delivered intent names the guest class, so "start true" means the stub
         * passed on the guest intent rather than its own.
         */
        @Override public int onStartCommand(Intent i, int f, int id) { log.add("start " + i.getComponent().getClassName().equals(SVC.getClassName())); return START_STICKY; }
        /**
         * Each instance returns one fixed Binder, which peekService later hands back.
         */
        @Override public IBinder onBind(Intent i) { log.add("bind"); return binder; }
        @Override public boolean onUnbind(Intent i) { log.add("unbind"); return false; }
        @Override public void onDestroy() { log.add("destroy"); }
    }

    public static class GuestReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context c, Intent i) { log.add("manifest " + i.getAction()); }
    }

    public static class GuestProvider extends ContentProvider {
        /**
         * Set on each creation, so a test can tell whether a second lookup created another
         * provider.
         */
        static GuestProvider last;

        @Override public boolean onCreate() { last = this; return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static class Receiver extends IIntentReceiver.Stub {
        /**
         * Collects every intent delivered to this receiver, in arrival order.
         */
        final List<Intent> got = new ArrayList<>();

        @Override
        public void performReceive(Intent intent, int code, String data, Bundle extras, boolean ordered, boolean sticky, int user) {
            got.add(intent);
        }
    }

    private Application app;
    private GaiaActivityManagerService am;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        log.clear();
        installHostApp(app, A, 1, 0);
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        spm.addServiceIfNotPresent(SVC);
        spm.addReceiverIfNotPresent(RCV);
        spm.addIntentFilterForReceiver(RCV, new IntentFilter(ACTION));
        ProviderInfo provider = spm.addProviderIfNotPresent(PRV);
        // The authority is set and the provider re-registered, so the lookup by A + ".data" finds
        // it.
        provider.authority = A + ".data";
        spm.addOrUpdateProvider(provider);
        GuestAppManager.get().installApp(A, 0);
        am = GaiaActivityManagerService.get();
    }

    private Intent nextStub() {
        // Pops the next activity started on the shadow application and asserts it is the stub; it
        // fails with a NullPointerException if nothing was started.
        Intent stub = shadowOf(app).getNextStartedActivity();
        assertEquals(StubActivity.class.getName(), stub.getComponent().getClassName());
        return stub;
    }

    @Test
    public void launchRunsTheGuestActivityInTheStubActivityAndFinishingEndsItsTask() {
        assertTrue(GuestAppManager.get().launchApp(A, 0).isSuccess());
        Intent stub = nextStub();
        Intent guest = stub.getParcelableExtra(GaiaActivityManagerService.EXTRA_GUEST_INTENT);
        assertEquals(MAIN, guest.getComponent());
        // setup() runs create, start and resume on the stub with the stub intent, and the stub
        // then exposes the guest intent as its own.
        ActivityController<StubActivity> c = Robolectric.buildActivity(StubActivity.class, stub).setup();
        assertEquals(MAIN, c.get().getIntent().getComponent());
        IBinder token = stub.getExtras().getBinder(GaiaActivityManagerService.EXTRA_TOKEN);
        // The first activity of a new task is its root.
        assertTrue(am.isTaskRoot(token));
        assertEquals(A, am.getPackageNameForToken(token));
        List<?> tasks = am.getTasks(10, 0, 0).getList();
        assertEquals(MAIN, ((GaiaTaskInfo) tasks.get(0)).baseActivity);
        assertEquals(A, am.getRunningProcesses().get(0).packageName);

        // A start whose caller is the first token returns 0, and the new activity records A and
        // MAIN as its caller.
        assertEquals(0, am.startActivity(new Intent().setComponent(MAIN), token, null, null, 0));
        IBinder second = nextStub().getExtras().getBinder(GaiaActivityManagerService.EXTRA_TOKEN);
        assertEquals(A, am.getCallingPackage(second));
        assertEquals(MAIN, am.getCallingActivity(second));
        assertFalse(am.isTaskRoot(second));
        // The launch and the second start now form one task of two activities.
        assertEquals(2, am.getTaskInfo(((GaiaTaskInfo) tasks.get(0)).id).numActivities);

        // Releasing the second token and then destroying the first empties the task list.
        am.releaseToken(second);
        c.get().finish();
        c.pause().stop().destroy();
        assertFalse(am.isTokenValid(token));
        assertTrue(am.getTasks(10, 0, 0).getList().isEmpty());
        // An action that no guest component handles returns -1.
        assertEquals(-1, am.startActivity(new Intent("org.example.NOTHING"), null, null, null, 0));
    }

    @Test
    public void serviceStartsBindsUnbindsAndStopsInTheStubService() {
        // The guest component comes back, but the host starts StubService.
        assertEquals(SVC, am.startService(null, new Intent().setComponent(SVC), 0));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StubService.class.getName(), started.getComponent().getClassName());
        // create() and startCommand() produce "create true" and "start true" in the log.
        ServiceController<StubService> sc = Robolectric.buildService(StubService.class, started).create().startCommand(0, 1);
        // resolveIntent turns the guest service intent into the intent used to bind the stub.
        Intent bindIntent = am.resolveIntent(new Intent().setComponent(SVC), null, false, 0);
        Robolectric.buildService(StubService.class, bindIntent).create().bind();
        // peekService returns the binder from GuestService.onBind.
        IBinder binder = am.peekService(new Intent().setComponent(SVC), 0);
        assertTrue(binder instanceof Binder);
        am.unbindService(binder);
        assertNull(am.peekService(new Intent().setComponent(SVC), 0));
        assertEquals(List.of("create true", "start true", "bind", "unbind"), log);
        // The first stop returns 1 and logs "destroy" at index 4; the second returns 0 because
        // nothing is running.
        assertEquals(1, am.stopService(null, new Intent().setComponent(SVC), 0));
        assertEquals("destroy", log.get(4));
        assertEquals(0, am.stopService(null, new Intent().setComponent(SVC), 0));
        sc.destroy();
    }

    @Test
    public void broadcastReachesManifestAndRegisteredReceiversAndTheResultAfterFinish() {
        Receiver registered = new Receiver();
        Receiver result = new Receiver();
        // null is returned because no sticky broadcast matches.
        assertNull(am.registerReceiverWithFilter(registered, null, new IntentFilter(ACTION), null));
        int uid = GuestAppManager.get().getPackageService().getPackageUid(A, 0);
        // The manifest receiver and the registered receiver both get the broadcast, but the result
        // receiver waits.
        am.broadcastIntent(new Intent(ACTION), result, null, uid, null, 0);
        assertEquals(List.of("manifest " + ACTION), log);
        assertEquals(ACTION, registered.got.get(0).getAction());
        assertTrue(result.got.isEmpty());
        // The token in the delivered extras identifies this broadcast when it is finished.
        IBinder broadcast = registered.got.get(0).getExtras().getBinder(GaiaActivityManagerService.EXTRA_TOKEN);
        // Finishing passes this intent, with its extra done=true, to the result receiver.
        am.finishReceiver(registered, new Intent(ACTION).putExtra("done", true), broadcast);
        assertTrue(result.got.get(0).getBooleanExtra("done", false));

        am.unregisterReceiver(registered);
        am.broadcastIntent(new Intent(ACTION), null, null, uid, null, 0);
        assertEquals(1, registered.got.size());
        Receiver guarded = new Receiver();
        // The registration requires a permission, and a broadcast sent from A's uid is not
        // delivered to it.
        am.registerReceiverWithFilter(guarded, null, new IntentFilter(ACTION), "org.example.SECRET");
        am.broadcastIntent(new Intent(ACTION), null, null, uid, null, 0);
        assertTrue(guarded.got.isEmpty());
    }

    @Test
    public void providerIsCreatedByTheStubProviderOnceAndHandedOut() {
        ProviderInfo info = GuestAppManager.get().getPackageService().getProviderInfo(A + ".data", 0, 0);
        // The stub provider creates GuestProvider, and the binder returned is that provider's
        // IContentProvider.
        IBinder binder = am.getContentProvider(0, info);
        assertSame(GuestProvider.last.getIContentProvider().asBinder(), binder);
        GuestProvider first = GuestProvider.last;
        // A second lookup returns the same binder without creating the provider again.
        assertSame(binder, am.getContentProvider(0, info));
        assertSame(first, GuestProvider.last);
    }

    @Test
    public void pendingIntentSentStartsTheGuestActivity() throws Exception {
        int uid = GuestAppManager.get().getPackageService().getPackageUid(A, 0);
        Intent[] intents = {new Intent().setComponent(MAIN)};
        // Request code 7 creates the pending intent.
        PendingIntent pi = am.getPendingIntent(uid, GaiaActivityManagerService.INTENT_SENDER_ACTIVITY, A, null, 7, intents, null, 0, null);
        // FLAG_NO_CREATE with request code 8, for which none exists yet, returns null.
        assertNull(am.getPendingIntent(uid, GaiaActivityManagerService.INTENT_SENDER_ACTIVITY, A, null, 8, intents, null, PendingIntent.FLAG_NO_CREATE, null));
        pi.send();
        // The start is only seen after the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        Intent guest = nextStub().getParcelableExtra(GaiaActivityManagerService.EXTRA_GUEST_INTENT);
        assertEquals(MAIN, guest.getComponent());
    }

    @Test
    public void forceStopFinishesActivitiesDestroysServicesAndEndsProcesses() {
        // A null caller token still starts MAIN in the stub.
        am.startActivity(new Intent().setComponent(MAIN), null, null, null, 0);
        ActivityController<StubActivity> c = Robolectric.buildActivity(StubActivity.class, nextStub()).setup();
        am.startService(null, new Intent().setComponent(SVC), 0);
        Robolectric.buildService(StubService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(List.of(A), am.getPackageList());
        // The pid of the only running guest process, used for the process queries below.
        int pid = am.getRunningAppProcesses(0).get(0).pid;
        assertTrue(am.isProcessRunning(pid));
        assertEquals(A, am.getGuestProcessInfo(pid).packageName);
        // One call finishes the activity, destroys the service, ends the process and leaves no
        // tasks.
        am.forceStopPackage(A, 0);
        assertTrue(c.get().isFinishing());
        assertTrue(log.contains("destroy"));
        assertTrue(am.getRunningProcesses().isEmpty());
        assertTrue(am.getTasks(10, 0, 0).getList().isEmpty());
    }

    interface Scenario {
        /**
         * The shape of everyMethod: a manager, plus a list that collects rendered results.
         */
        void run(IGaiaActivityManager am, List<String> out) throws Exception;
    }

    /** Every method once, in an order that reaches the state each needs; results rendered comparably. */
    private static void everyMethod(IGaiaActivityManager m, List<String> out) throws Exception {
        // Starts left over from setUp are dropped, so the loop at 574 sees only starts made here.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Render r = new Render(out);
        int uid = GuestAppManager.get().getPackageService().getPackageUid(A, 0);
        // A new Binder serves as the process token for A in the calls that follow.
        IBinder client = new Binder();
        m.initialize();
        r.add(m.startProcess(client, null, null, null, 0, A, 0));
        int pid = m.getPidForToken(client);
        r.add(pid);
        r.add(m.isProcessRunning(pid), m.getAppUid(pid), m.getAppName(uid), m.getProcessName(pid), m.getPackagesForUid(uid));
        r.add(m.getRunningAppProcesses(0), m.getGuestProcessInfo(pid), m.getStubProcessInfo(A, A + ":remote", uid));
        r.add(m.getInstalledPackages(), m.getRunningProcesses(), m.getPackageList(), m.isProcessAlive(client));
        r.add(m.getProcessNameForToken(client), m.getTokenOwner(client), m.isClientRegistered(null));
        m.setProcessState(client, pid, 1, 2);
        m.registerAppThread(new com.seltatra.gaia.client.stub.IGaiaAppThread.Stub() { });
        // These three calls start four activities: one, then two, then one.
        r.add(m.startActivity(new Intent().setComponent(MAIN), null, client, null, 0));
        r.add(m.startActivities(new Intent[]{new Intent().setComponent(MAIN), new Intent().setComponent(MAIN)}, null, null, null, 0));
        r.add(m.startActivityForResult(new Intent().setComponent(MAIN), null, 3, null, null, false, true, 0));
        ParceledListSliceG tasks = m.getTasks(5, 0, pid);
        r.add(tasks.getList());
        GaiaTaskInfo task = (GaiaTaskInfo) tasks.getList().get(0);
        r.add(m.getTaskInfo(task.id), m.checkPermission(new Intent().setComponent(MAIN), pid));
        List<IBinder> started = new ArrayList<>();
        // Drains every started activity, inserting each token at the front, so started.get(0) is
        // the last one started and get(1) the one before it.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, i.getExtras().getBinder(GaiaActivityManagerService.EXTRA_TOKEN));
        }
        IBinder token = started.get(0);
        IBinder child = started.get(1);
        // The last-started token is linked as the parent of the one before it.
        m.linkTokens(child, token, client);
        m.activityPaused(token);
        m.setIntentResult(child, new Intent("result"), false);
        r.add(m.isTaskRoot(token), m.isTaskRoot(child), m.getTokenUid(token), m.getCallingPackage(token), m.getCallingActivity(child));
        r.add(m.isTokenValid(token), m.getPackageNameForToken(token), m.getActivityComponent(token));
        r.add(m.resolveIntent(new Intent().setComponent(SVC), null, false, 0).getParcelableExtra(GaiaActivityManagerService.EXTRA_GUEST_INTENT));
        r.add(m.checkComponentPermission(MAIN, token, uid, 0));
        // After the child is released and the task killed, the token is no longer valid.
        m.releaseToken(child);
        m.killTask(token);
        r.add(m.isTokenValid(token), m.getTasks(5, 0, 0).getList());
        r.add(m.startService(client, new Intent().setComponent(SVC), 0));
        IBinder service = new Binder();
        // Publishing a binder for SVC makes peekService return it, rendered as "binder n" by its
        // first appearance.
        m.publishService(SVC.getClassName(), service, 0, new Intent().setComponent(SVC));
        r.add(m.peekService(new Intent().setComponent(SVC), 0));
        m.setServiceForeground(service, 9);
        m.scheduleService(client, 4, SVC.getClassName(), new Bundle(), true, 0);
        // After unbinding, peekService returns null.
        m.unbindService(service);
        r.add(m.peekService(new Intent().setComponent(SVC), 0), m.stopService(client, new Intent().setComponent(SVC), 0));
        IBinder receiver = new Binder();
        m.registerBroadcast(receiver, new Intent(ACTION));
        r.add(m.registerReceiverWithFilter(new Binder(), null, new IntentFilter(ACTION), null));
        r.add(m.broadcastIntent(new Intent(ACTION), null, null, uid, null, 0));
        m.finishReceiver(receiver, null, new Binder());
        m.unregisterReceiver(receiver);
        ProviderInfo info = GuestAppManager.get().getPackageService().getProviderInfo(A + ".data", 0, 0);
        // Only identity with the provider's binder is rendered, as a boolean.
        r.add(m.getContentProvider(0, info) == GuestProvider.last.getIContentProvider().asBinder());
        PendingIntent pi = m.getPendingIntent(uid, GaiaActivityManagerService.INTENT_SENDER_SERVICE, A, "t", 1, new Intent[]{new Intent().setComponent(SVC)}, null, 0, null);
        r.add(pi != null);
        m.sendIntentSender(new Binder(), null, null, null, null, 0, 0, 0, null);
        m.updateBadger(new com.seltatra.gaia.remote.BadgerInfo());
        m.killBackgroundProcesses(A, 0);
        m.unregisterClient(client);
        r.add(m.isProcessAlive(client));
        // The package is stopped, cleared and removed, so the last line shows the installed
        // packages without A.
        m.forceStopPackage(A, 0);
        m.clearPackageData(A);
        m.removePackage(A);
        r.add(m.getInstalledPackages());
    }

    @Test
    public void everyMethodThroughTheProxyGivesWhatTheLocalCallGives() throws Exception {
        List<String> local = new ArrayList<>();
        // The local run removes A at its end.
        everyMethod(new GaiaActivityManagerService(app), local);
        // A is installed again and old starts cleared, so the Proxy run begins from the same
        // state.
        GuestAppManager.get().installApp(A, 0);
        shadowOf(app).clearNextStartedActivities();
        List<String> remote = new ArrayList<>();
        everyMethod(new IGaiaActivityManager.Stub.Proxy(new GaiaActivityManagerService(app)), remote);
        assertEquals(local, remote);
        // Requiring MAIN in the output shows the runs reached the guest activity, so the equality
        // is not between two empty results.
        assertTrue(local.toString(), local.contains(MAIN.flattenToShortString()));
    }

    /** Renders results so that two runs compare: binders by first appearance, Parcelables by public fields. */
    static class Render {
        final List<String> out;
        /**
         * Binders in order of first appearance; a binder's index is its rendered name, so
         * different binder objects used in the same pattern print alike in both runs.
         */
        final List<IBinder> binders = new ArrayList<>();

        Render(List<String> out) {
            this.out = out;
        }

        void add(Object... values) throws IllegalAccessException {
            for (Object v : values) out.add(text(v));
        }

        String text(Object v) throws IllegalAccessException {
            // Scalars and strings print as String.valueOf, so null prints "null".
            if (v == null || v instanceof Number || v instanceof Boolean || v instanceof String) return String.valueOf(v);
            if (v instanceof ComponentName) return ((ComponentName) v).flattenToShortString();
            // Intents print as their action and component, for example "Intent null
            // pkg/.MainActivity".
            if (v instanceof Intent) return "Intent " + ((Intent) v).getAction() + " " + text(((Intent) v).getComponent());
            if (v instanceof IBinder) {
                if (!binders.contains(v)) binders.add((IBinder) v);
                return "binder " + binders.indexOf(v);
            }
            StringBuilder s = new StringBuilder();
            if (v instanceof Iterable) {
                // Items are joined with "; " and a trailing separator, so two items print as "[a;
                // b; ]".
                for (Object o : (Iterable<?>) v) s.append(text(o)).append("; ");
                return "[" + s + "]";
            }
            // String arrays are not Iterable, so they are wrapped as a list first.
            if (v instanceof String[]) return text(java.util.Arrays.asList((String[]) v));
            s.append(v.getClass().getSimpleName()).append('{');
            // Any other object prints its class's simple name and its public instance fields, each
            // rendered recursively, so parcelables such as GaiaTaskInfo compare by content.
            for (Field f : v.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) s.append(f.getName()).append('=').append(text(f.get(v))).append(' ');
            }
            return s.append('}').toString();
        }
    }

    @Test
    public void clientTheHooksCallReachesTheService() {
        services.GuestActivityManager client = services.GuestActivityManager.get();
        // A start through the client returns START_SUCCESS and launches the stub with MAIN as the
        // guest intent.
        assertEquals(GaiaActivityManagerService.START_SUCCESS, client.startActivity(new Intent().setComponent(MAIN), null, null, -1, null, 0));
        Intent stub = nextStub();
        assertEquals(MAIN, ((Intent) stub.getParcelableExtra(GaiaActivityManagerService.EXTRA_GUEST_INTENT)).getComponent());
        assertEquals(A, client.getRunningAppProcesses(0).get(0).processName);

        Receiver receiver = new Receiver();
        client.registerReceiver(null, receiver, new IntentFilter(ACTION), null);
        // One broadcast through the client reaches both the registered receiver and the manifest
        // receiver.
        client.broadcastIntent(new Intent(ACTION), null, 0, null, null, false, false, 0);
        assertEquals(1, receiver.got.size());
        assertTrue(log.contains("manifest " + ACTION));

        assertEquals(SVC, client.startService(null, new Intent().setComponent(SVC), 0));
        assertEquals(1, client.getServices(10, 0, 0).getList().size());
        // A force-stop through the client leaves no processes and no services.
        client.forceStopPackage(A, 0);
        assertTrue(client.getRunningAppProcesses(0).isEmpty());
        assertTrue(client.getServices(10, 0, 0).getList().isEmpty());
    }
}
