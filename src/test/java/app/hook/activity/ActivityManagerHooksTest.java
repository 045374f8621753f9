/*
 * Drives a guest process's calls through the hooked IActivityManager and checks that the engine
 * answers them for the guest. setUp installs the guest package, starts its main activity so the
 * guest process comes up in a stub, then takes the process's hooked manager from ActivityManager's
 * singleton. It replaces the hook's base with a recording proxy, so every call that reaches the
 * platform is logged by name and arguments. Each test then calls the hooked manager through call
 * and checks the engine's state, and whether platformNames stayed empty or holds just the calls
 * meant to pass. tearDown clears the process and the singleton so that no test sees another's
 * hook.
 */
package app.hook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.IActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.seltatra.gaia.client.stub.StubActivity;
import com.seltatra.gaia.client.stub.StubService;
import com.seltatra.gaia.helper.compat.ActivityManagerCompat;
import com.seltatra.gaia.naked.Reflect;
import com.seltatra.gaia.naked.compat.android.content.ContentProviderHolderCompat2;
import com.seltatra.gaia.server.GaiaActivityManagerService;
import com.seltatra.gaia.server.GaiaActivityManagerServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import appclient.AppProcess;
import guestapp.GuestAppManager;
import guestapp.GuestAppManagerTest;
import services.GuestActivityManager;

/** A guest process's calls to the platform's IActivityManager, with the hooks the engine installed. */
@RunWith(RobolectricTestRunner.class)
public class ActivityManagerHooksTest {
    static final String PKG = "org.example.guest";
    static final ComponentName MAIN = new ComponentName(PKG, PKG + ".MainActivity");
    /**
     * The service and provider classes come from the engine's service test and stand in as the
     * guest's real components.
     */
    static final ComponentName SERVICE = new ComponentName(PKG, GaiaActivityManagerServiceTest.GuestService.class.getName());
    static final String AUTHORITY = PKG + ".docs";

    private Application app;
    private Object am;
    /**
     * Arguments of each call that reached the platform, in order, matching platformNames index for
     * index.
     */
    private final List<Object[]> platform = new ArrayList<>();
    private final List<String> platformNames = new ArrayList<>();
    private final List<Intent> received = new ArrayList<>();
    /**
     * One line per receiver delivery, as code, data and the "by" extra, filled by receiver().
     */
    private final List<String> results = new ArrayList<>();
    /**
     * The engine's token for the guest's main activity, read from the extras of the stub intent.
     */
    private IBinder guestToken;
    private StubActivity stubActivity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Puts the package on the host's package manager first; the service and provider are added
        // there too, so that installApp finds them when it copies the package into the engine.
        GuestAppManagerTest.installHostApp(app, PKG, 1, 0);
        ServiceInfo si = new ServiceInfo();
        si.packageName = PKG;
        si.name = SERVICE.getClassName();
        si.applicationInfo = app.getPackageManager().getApplicationInfo(PKG, 0);
        shadowOf(app.getPackageManager()).addOrUpdateService(si);
        ProviderInfo pi = new ProviderInfo();
        pi.packageName = PKG;
        pi.name = GaiaActivityManagerServiceTest.GuestProvider.class.getName();
        pi.authority = AUTHORITY;
        pi.applicationInfo = si.applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateProvider(pi);
        assertTrue(GuestAppManager.get().installApp(PKG, 0).isSuccess());

        // the engine starts the guest's activity; its host stub starts the guest process
        GuestActivityManager.get().startActivity(new Intent().setComponent(MAIN), null, null, -1, null, 0);
        Intent stub = shadowOf(app).getNextStartedActivity();
        guestToken = stub.getExtras().getBinder(GaiaActivityManagerService.EXTRA_TOKEN);
        stubActivity = Robolectric.buildActivity(StubActivity.class, stub).setup().get();
        assertEquals(PKG, AppProcess.get().packageName);

        // The hooked IActivityManager lives in the static singleton; reading it through
        // Singleton.get returns the dynamic proxy whose handler is the engine's
        // ActivityManagerProxy.
        Object singleton = Reflect.field(ActivityManager.class, "IActivityManagerSingleton").get(null);
        am = Reflect.type("android.util.Singleton").getMethod("get").invoke(singleton);
        ActivityManagerProxy proxy = (ActivityManagerProxy) Proxy.getInvocationHandler(am);
        // Anything the hook passes on now lands here instead of the platform.
        proxy.base = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Reflect.type("android.app.IActivityManager")},
                (p, m, a) -> {
                    platformNames.add(m.getName());
                    platform.add(a);
                    // getTasks must answer with a real task id, the stub's, because the hook
                    // rewrites the platform's tasks for the guest.
                    if (m.getName().equals("getTasks")) {
                        ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
                        t.id = stubActivity.getTaskId();
                        return new ArrayList<>(List.of(t));
                    }
                    Class<?> r = m.getReturnType();
                    // 7 is an int reply that only this proxy gives, so tests read a 7 as a call
                    // that reached the platform; booleans get false and everything else null.
                    return r == int.class ? 7 : r == boolean.class ? Boolean.FALSE : null;
                });
    }

    @After
    public void tearDown() throws Exception {
        // Clears the current guest process so that the next setUp starts a new one.
        java.lang.reflect.Field current = AppProcess.class.getDeclaredField("current");
        current.setAccessible(true);
        current.set(null, null);
        Object singleton = Reflect.field(ActivityManager.class, "IActivityManagerSingleton").get(null);
        // Dropping the cached instance removes this test's hooked proxy and recording base from
        // the singleton.
        Reflect.field(Reflect.type("android.util.Singleton"), "mInstance").set(singleton, null);
    }

    private Object call(String name, Object... args) throws Throwable {
        // Picks the first public method with that name and argument count, so calls must pass
        // exactly the parameter count of the platform signature they mean.
        for (Method m : am.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(am, args);
                } catch (InvocationTargetException e) {
                    // Rethrows what the hook itself threw, not the reflection wrapper.
                    throw e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private Object binderProxy(String type) {
        Binder binder = new Binder();
        // Every call on the proxy returns null except asBinder, which always returns the same
        // Binder, so the engine sees one stable identity for this caller or connection.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Reflect.type(type)}, (p, m, a) -> {
            if (m.getName().equals("asBinder")) return binder;
            return null;
        });
    }

    private Object broadcast(Intent intent, boolean serialized, boolean sticky) throws Throwable {
        // Only the intent and the serialized and sticky flags vary; every other argument is the
        // same for every broadcast sent from these tests.
        return call("broadcastIntentWithFeature", null, null, intent, null, null, 0, null, null, null, null, null, -1, null, serialized, sticky, 0);
    }

    /** A guest receiver: keeps what it gets; given an ordered broadcast, it finishes with the next result. */
    private IIntentReceiver receiver() {
        return new IIntentReceiver.Stub() {
            @Override
            public void performReceive(Intent intent, int code, String data, Bundle extras, boolean ordered, boolean sticky, int user) throws RemoteException {
                received.add(intent);
                Bundle result = extras != null ? extras : new Bundle();
                results.add(code + " " + data + " " + result.getString("by"));
                result.putString("by", "r" + code);
                // For an ordered broadcast, the next receiver sees code + 1, data "d" + code and
                // by "r" + code.
                if (ordered) ((IActivityManager) am).finishReceiver(this, code + 1, "d" + code, result, false, 0);
            }
        };
    }

    @Test
    public void activitiesStartThroughTheEngine() throws Throwable {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
        // An implicit launcher intent for the guest package is resolved by the engine to MAIN, and
        // the start returns 0 without any platform call.
        assertEquals(0, call("startActivity", null, PKG, launch, null, null, null, -1, 0, null, null));
        Intent stub = shadowOf(app).getNextStartedActivity();
        assertEquals(StubActivity.class.getName(), stub.getComponent().getClassName());
        assertEquals(MAIN, ((Intent) stub.getParcelableExtra(GaiaActivityManagerService.EXTRA_GUEST_INTENT)).getComponent());
        assertTrue(platformNames.isEmpty());
    }

    @Test
    public void theStubsPlatformTokenAndTaskAreTheGuestActivitys() throws Throwable {
        IBinder platformToken = stubActivity.getActivityToken();
        Object thread = ActivityThread.currentActivityThread().getApplicationThread();
        // The guest passes the stub's platform token as resultTo with request code 1; the engine
        // must map it back to the guest activity.
        call("startActivity", thread, PKG, new Intent().setComponent(MAIN), null, platformToken, null, 1, 0, null, null);
        IBinder started = shadowOf(app).getNextStartedActivity().getExtras().getBinder(GaiaActivityManagerService.EXTRA_TOKEN);
        assertEquals(PKG, GuestActivityManager.get().getCallingPackage(started));
        int task = GuestActivityManager.get().getTaskForActivity(guestToken);
        // The new activity joins the guest's task, so the task holds the main activity and this
        // one.
        assertEquals(2, GuestActivityManager.get().getTaskInfo(task).numActivities);
        // Asked with the platform token, the hook answers with the engine's task for the guest
        // activity.
        assertEquals(task, call("getTaskForActivity", platformToken, false));
        assertTrue(platformNames.isEmpty());
    }

    @Test
    public void finishActivityGivesItsCodeAndDataToTheActivityThatStartedIt() throws Throwable {
        GuestActivityManager.get().startActivity(new Intent().setComponent(MAIN), guestToken, null, 1, null, 0);
        IBinder child = shadowOf(app).getNextStartedActivity().getExtras().getBinder(GaiaActivityManagerService.EXTRA_TOKEN);
        // The child is finished through the hook, but the result is delivered only once the engine
        // sees the child destroyed on the next line.
        call("finishActivity", child, Activity.RESULT_OK, new Intent().putExtra("picked", "a"), 0);
        GuestActivityManager.get().onActivityDestroyed(child);
        // Reads the engine's private record for the parent activity, since the result intent is
        // stored there and not sent anywhere the test can see.
        Object parent = ((Map<?, ?>) Reflect.field(GaiaActivityManagerService.class, "activities").get(GaiaActivityManagerService.get())).get(guestToken);
        Intent result = (Intent) Reflect.field(parent.getClass(), "result").get(parent);
        assertEquals(Activity.RESULT_OK, result.getIntExtra("resultCode", 0));
        assertEquals("a", result.getStringExtra("picked"));
    }

    @Test
    public void broadcastsReachRegisteredGuestReceivers() throws Throwable {
        Object receiver = new android.content.IIntentReceiver.Stub() {
            @Override
            public void performReceive(Intent intent, int code, String data, android.os.Bundle extras, boolean ordered, boolean sticky, int user) {
                received.add(intent);
            }
        };
        // Registration stays in the engine, so the recording proxy sees nothing.
        call("registerReceiverWithFeature", null, PKG, null, "r", receiver, new IntentFilter("org.example.PING"), null, 0, 0);
        assertTrue(platformNames.isEmpty());
        broadcast(new Intent("org.example.PING"), false, false);
        assertEquals("org.example.PING", received.get(0).getAction());

        call("unregisterReceiver", receiver);
        broadcast(new Intent("org.example.PING"), false, false);
        // After unregistering, the second broadcast is not delivered, and the count stays at the
        // one intent from before.
        assertEquals(1, received.size());
    }

    @Test
    public void aReceiverWithAPermissionGetsOnlySendersHoldingIt() throws Throwable {
        // This receiver requires CAMERA, which the guest lacks, as the permission test below
        // shows, so the broadcast must skip it.
        call("registerReceiverWithFeature", null, PKG, null, "r", receiver(), new IntentFilter("org.example.PING"), "android.permission.CAMERA", 0, 0);
        broadcast(new Intent("org.example.PING"), false, false);
        assertTrue(received.isEmpty());
        // The INTERNET receiver gets the second broadcast; the CAMERA one still gets nothing, so
        // exactly one intent arrives.
        call("registerReceiverWithFeature", null, PKG, null, "r", receiver(), new IntentFilter("org.example.PING"), "android.permission.INTERNET", 0, 0);
        broadcast(new Intent("org.example.PING"), false, false);
        assertEquals(1, received.size());
    }

    @Test
    public void anOrderedBroadcastGoesReceiverByReceiverAndItsResultToResultTo() throws Throwable {
        call("registerReceiverWithFeature", null, PKG, null, "a", receiver(), new IntentFilter("org.example.PING"), null, 0, 0);
        call("registerReceiverWithFeature", null, PKG, null, "b", receiver(), new IntentFilter("org.example.PING"), null, 0, 0);
        // Receiver a gets 0 and no data, then finishes with 1, "d0" and by r0; receiver b sees "1
        // d0 r0" and finishes with 2, "d1" and r1; the resultTo receiver gets "2 d1 r1" last.
        call("broadcastIntentWithFeature", null, null, new Intent("org.example.PING"), null, receiver(), 0, null, null, null, null, null, -1, null, true, false, 0);
        assertEquals(List.of("0 null null", "1 d0 r0", "2 d1 r1"), results);
    }

    @Test
    public void servicesStartBindUnbindAndStopThroughTheEngine() throws Throwable {
        Object caller = binderProxy("android.app.IApplicationThread");
        Intent service = new Intent().setComponent(SERVICE);
        assertEquals(SERVICE, call("startService", caller, service, null, false, PKG, null, 0));
        // The platform's first call is the engine's startService; its second argument is the stub
        // service intent carrying the guest intent as an extra.
        Intent stub = (Intent) platform.get(0)[1];
        assertEquals(StubService.class.getName(), stub.getComponent().getClassName());
        assertEquals(SERVICE, ((Intent) stub.getParcelableExtra(GaiaActivityManagerService.EXTRA_GUEST_INTENT)).getComponent());

        Object connection = binderProxy("android.app.IServiceConnection");
        // Binding starts the same stub service, and the platform's second call carries the stub
        // intent as its third argument.
        assertEquals(1, call("bindService", caller, null, new Intent().setComponent(SERVICE), null, connection, 1L, PKG, 0));
        assertEquals(StubService.class.getName(), ((Intent) platform.get(1)[2]).getComponent().getClassName());
        assertEquals(true, call("unbindService", connection));
        assertEquals(1, call("stopService", caller, new Intent().setComponent(SERVICE), null, 0));
        // After the unbind and the stop, the engine lists no running services for user 0.
        assertTrue(GuestActivityManager.get().getServices(10, 0, 0).getList().isEmpty());
    }

    @Test
    public void aGuestsStartServiceStartsTheStubServiceOnce() throws Throwable {
        call("startService", null, new Intent().setComponent(SERVICE), null, false, PKG, null, 0);
        // With a null caller, the hook sends exactly one startService to the platform, and
        // Robolectric's started-service queue stays empty, so the stub is not also started another
        // way.
        assertEquals(List.of("startService"), platformNames);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void stopServiceStopsTheServiceOfTheCallersUser() throws Throwable {
        // Enables the guest for user 1 and starts it there, so that the process making the
        // following calls belongs to user 1.
        assertTrue(GuestAppManager.get().enableApp(PKG, 1));
        GuestActivityManager.get().startActivity(new Intent().setComponent(MAIN), null, null, -1, null, 1);
        Robolectric.buildActivity(StubActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent service = new Intent().setComponent(SERVICE);
        call("startService", null, service, null, false, PKG, null, 0);
        assertEquals(1, call("stopService", null, service, null, 0));
        // The stop must find the service under user 1, whose list is then empty.
        assertTrue(GuestActivityManager.get().getServices(10, 0, 1).getList().isEmpty());
    }

    @Test
    public void stopSelfStopsTheGuestServiceInTheEngine() throws Throwable {
        call("startService", null, new Intent().setComponent(SERVICE), null, false, PKG, null, 0);
        Intent stub = (Intent) platform.get(0)[1];
        // Runs the stub service with start id 1, so the guest service records that id and
        // stopSelfResult(1) matches it.
        Robolectric.buildService(StubService.class, stub).create().startCommand(0, 1);
        Service guest = GaiaActivityManagerService.get().serviceFor(stub);
        // on a device ActivityManager.getService() is the process's hooked one and stopSelfResult calls it; Robolectric shadows both
        Reflect.field(Service.class, "mActivityManager").set(guest, am);
        // Calls the real stopSelfResult, not Robolectric's shadow, so the stop goes through the
        // hooked manager set above.
        assertEquals(true, Shadow.directlyOn(guest, Service.class, "stopSelfResult", ReflectionHelpers.ClassParameter.from(int.class, 1)));
        assertTrue(GuestActivityManager.get().getServices(10, 0, 0).getList().isEmpty());
    }

    @Test
    public void aGuestProviderComesInAHolder() throws Throwable {
        // Answered in the engine: the holder carries the guest provider's info and a provider
        // object, and nothing reaches the platform.
        Object holder = call("getContentProvider", null, PKG, AUTHORITY, 0, true);
        assertEquals(AUTHORITY, ContentProviderHolderCompat2.Util.getInfo(holder).authority);
        assertNotNull(ContentProviderHolderCompat2.Util.getProvider(holder));
        assertTrue(platformNames.isEmpty());
    }

    @Test
    public void pendingIntentsAreTheEnginesIntentSenders() throws Throwable {
        // The engine makes the sender itself; its binder is registered with the guest's package
        // and the guest process's uid.
        Object sender = call("getIntentSenderWithFeature", 2, PKG, null, null, null, 0,
                new Intent[]{new Intent().setComponent(MAIN)}, null, 0, null, 0);
        assertNotNull(sender);
        IBinder binder = ((android.os.IInterface) sender).asBinder();
        assertEquals(PKG, GuestActivityManager.get().getPackageForIntentSender(binder));
        assertEquals(AppProcess.get().uid, GuestActivityManager.get().getUidForIntentSender(binder));
        assertTrue(platformNames.isEmpty());
    }

    @Test
    public void tasksProcessesAndPermissionsAnswerForTheGuest() throws Throwable {
        // The platform's task from setUp carries the stub's task id; the hook reports the guest's
        // MAIN as its top activity.
        List<?> tasks = (List<?>) call("getTasks", 10);
        assertEquals(MAIN, ((ActivityManager.RunningTaskInfo) tasks.get(0)).topActivity);
        List<?> procs = (List<?>) call("getRunningAppProcesses");
        assertEquals(PKG, ((ActivityManager.RunningAppProcessInfo) procs.get(0)).processName);
        // The guest holds INTERNET but not CAMERA, which is also why the permission broadcast test
        // above delivers to only one receiver.
        assertEquals(PackageManager.PERMISSION_GRANTED, call("checkPermission", "android.permission.INTERNET", 1, 1));
        assertEquals(PackageManager.PERMISSION_DENIED, call("checkPermission", "android.permission.CAMERA", 1, 1));
    }

    @Test
    public void killApplicationProcessEndsTheGuestProcessInTheEngine() throws Throwable {
        // Killing the guest's package and uid ends its engine process and sends nothing to the
        // platform.
        call("killApplicationProcess", PKG, AppProcess.get().uid);
        assertTrue(GuestActivityManager.get().getRunningAppProcesses(0).isEmpty());
        assertTrue(platformNames.isEmpty());
    }

    @Test
    public void hostIntentsPassWrappedPassBlockedAreDropped() throws Throwable {
        Intent host = new Intent().setComponent(new ComponentName(app.getPackageName(), "com.android.launcher3.Launcher"));
        // A host component passes straight to the platform, which replies 7, and the recorded
        // calling package is the host's own, not the guest's.
        assertEquals(7, call("startActivity", null, PKG, host, null, null, null, -1, 0, null, null));
        assertEquals(app.getPackageName(), platform.get(0)[1]);
        Intent reboot = new Intent(Intent.ACTION_REBOOT);
        // A reboot intent is dropped on both paths: the start fails and the broadcast returns 0,
        // while the platform still holds only the first call.
        assertEquals(ActivityManagerCompat.START_FAILED, call("startActivity", null, PKG, reboot, null, null, null, -1, 0, null, null));
        assertEquals(0, broadcast(reboot, false, false));
        assertEquals(1, platformNames.size());
        Intent wrapped = GuestActivityManager.get().getStubServiceIntent(new Intent().setComponent(SERVICE), null, false, 0);
        // A stub service intent made by the engine is sent on as it is, so the platform ends up
        // with exactly these two calls.
        assertEquals(7, broadcast(wrapped, true, false));
        assertEquals(List.of("startActivity", "broadcastIntentWithFeature"), platformNames);
    }
}
