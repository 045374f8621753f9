/*
 * Acts as an activity manager for guest apps inside the host, keeping in-memory records of guest
 * processes, tasks, activity tokens, services, registered receivers, in-flight broadcasts,
 * providers and intent senders, all in maps guarded by the service's monitor. Starting a component
 * resolves it through the guest package service, creates or reuses a process record, then asks the
 * platform to run a host stub component carrying the guest intent built by wrap. The stubs call
 * back through attachStub, serviceFor, serviceStarted, publishService and newProvider to tie their
 * instances to the records. Most calls into the platform or guest code are made outside the
 * synchronized blocks.
 */
package com.seltatra.gaia.server;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.seltatra.gaia.client.GProcessClient;
import com.seltatra.gaia.client.stub.IGaiaAppThread;
import com.seltatra.gaia.client.stub.IGaiaClientCallback;
import com.seltatra.gaia.client.stub.StubActivity;
import com.seltatra.gaia.client.stub.StubProvider;
import com.seltatra.gaia.client.stub.StubReceiver;
import com.seltatra.gaia.client.stub.StubService;
import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.os.ParceledListSliceG;
import com.seltatra.gaia.remote.BadgerInfo;
import com.seltatra.gaia.remote.GaiaTaskInfo;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.remote.GuestProcessInfo;
import com.seltatra.gaia.remote.RunningProcessInfo;
import com.seltatra.gaia.remote.StubProcessInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import guestapp.GuestAppManager;

/**
 * The engine's activity manager: guest processes and their stub slots, tasks and activity tokens,
 * services, receivers, providers, intent senders and badges. Guest activities, services and
 * providers run inside the host's stub components, which get the guest intent wrapped in theirs.
 */
public class GaiaActivityManagerService extends IGaiaActivityManager.Stub {
    /**
     * Extra and method names that the stub components use to read back the wrapped guest intent,
     * the virtual user, the engine token, the foreground flag, the provider info and the returned
     * binder.
     */
    public static final String EXTRA_GUEST_INTENT = "GaiaKey@_guest_intent_";
    public static final String EXTRA_USER_ID = "GaiaKey@_vuser_id_";
    public static final String EXTRA_TOKEN = "GaiaKey@_token_";
    public static final String EXTRA_FOREGROUND = "GaiaKey@_require_foreground_";
    public static final String EXTRA_PROVIDER = "GaiaKey@_provider_info_";
    public static final String EXTRA_BINDER = "GaiaKey@_binder_";
    public static final String METHOD_GET_PROVIDER = "gaia_get_provider";
    /**
     * Results of startActivity, startActivities and startActivityForResult.
     */
    public static final int START_SUCCESS = 0;
    public static final int START_NOT_RESOLVED = -1;
    /**
     * Engine pids are handed out from here upward by process and are not reused.
     */
    private static final int FIRST_PID = 30000;

    private final Context context;
    /**
     * Keyed by pid and kept in insertion order, which getRunningProcesses and getPackageList
     * follow.
     */
    private final Map<Integer, ProcessRecord> processes = new LinkedHashMap<>();
    private final Map<Integer, TaskRecord> tasks = new LinkedHashMap<>();
    /**
     * Keyed by the engine token and, after attachStub, by the stub's platform token too, so one
     * record can sit under two keys.
     */
    private final Map<IBinder, ActivityRecord> activities = new LinkedHashMap<>();
    /**
     * Keyed by key(component, userId), so one record exists per guest service and virtual user.
     */
    private final Map<String, ServiceRecord> services = new LinkedHashMap<>();
    private final Map<IBinder, ReceiverRecord> receivers = new LinkedHashMap<>();
    /**
     * Broadcasts not yet finished, keyed by the token created for each broadcast.
     */
    private final Map<IBinder, BroadcastRecord> broadcasts = new LinkedHashMap<>();
    /**
     * Keyed by "userId/authority".
     */
    private final Map<String, ProviderRecord> providers = new LinkedHashMap<>();
    private final Map<IBinder, SenderRecord> senders = new LinkedHashMap<>();
    /** The records by the binder of the host PendingIntent handed out for them. */
    private final Map<IBinder, SenderRecord> senderBinders = new HashMap<>();
    /**
     * Keyed by "userId/packageName"; a later badge replaces the earlier one.
     */
    private final Map<String, BadgerInfo> badgers = new LinkedHashMap<>();
    /**
     * Binders of app threads; isProcessAlive accepts these as well as known process tokens.
     */
    private final Set<IBinder> appThreads = new HashSet<>();
    private int nextPid = FIRST_PID;
    private int nextTaskId = 1;

    /**
     * slot is the lowest stub slot no other process record holds; client and callback are set by
     * startProcess and let processForToken find the record.
     */
    static class ProcessRecord {
        int pid, uid, userId, slot, state, crashCount;
        String packageName, processName;
        IBinder client;
        IGaiaClientCallback callback;
    }

    static class TaskRecord {
        int id, userId;
        Intent baseIntent;
        final List<ActivityRecord> activities = new ArrayList<>();
    }

    /**
     * token is the engine's identity for the activity; requestCode -1 means no result is wanted,
     * result is handed to resultTo when the record is removed, and stub is the host activity once
     * attached.
     */
    static class ActivityRecord {
        final IBinder token = new Binder();
        ComponentName component;
        Intent intent, result;
        int userId, uid, pid, requestCode = -1;
        String callingPackage;
        ActivityRecord resultTo;
        TaskRecord task;
        boolean paused;
        Activity stub;
    }

    /**
     * The service is destroyed once it is neither started nor holding a published binder; a
     * non-zero foregroundId marks it foreground.
     */
    static class ServiceRecord {
        final IBinder token = new Binder();
        ComponentName component;
        Intent intent;
        int userId, uid, foregroundId;
        boolean started;
        IBinder binder;
        Service instance;
    }

    /**
     * thread is null for receivers from registerBroadcast; a non-null permission must be held by
     * the broadcast's sender.
     */
    static class ReceiverRecord {
        IBinder token;
        IGaiaAppThread thread;
        IntentFilter filter;
        String permission;
    }

    /**
     * pending holds receivers not yet finished, in the order they matched, which is the delivery
     * order of an ordered broadcast; target gets the final result.
     */
    static class BroadcastRecord {
        Intent intent;
        IBinder target;
        int userId, resultCode;
        String resultData;
        Bundle resultExtras;
        final Set<IBinder> pending = new LinkedHashSet<>();
    }

    static class ProviderRecord {
        ProviderInfo info;
        int userId;
        IBinder binder;
    }

    /**
     * type is one of the INTENT_SENDER_ values; the last of intents is the one that is filled in
     * and sent.
     */
    static class SenderRecord {
        final IBinder token = new Binder();
        int uid, type, requestCode, flags;
        String packageName, tag;
        Intent[] intents;
        String[] resolvedTypes;
        Bundle options;
    }

    public GaiaActivityManagerService(Context context) {
        this.context = context;
    }

    /** The service of the running engine (this process's). */
    public static GaiaActivityManagerService get() {
        return (GaiaActivityManagerService) GProcessClient.get().getActivityManagerBinder();
    }

    private static GuestPackageManagerService pm() {
        return GuestAppManager.get().getPackageService();
    }

    // ---- processes

    private ProcessRecord process(String pkg, String processName, int userId) {
        // The uid depends on the virtual user, so the same process name under two users yields two
        // records.
        int uid = pm().getPackageUid(pkg, userId);
        String name = processName != null ? processName : pkg;
        for (ProcessRecord p : processes.values()) {
            if (p.uid == uid && name.equals(p.processName)) return p;
        }
        ProcessRecord p = new ProcessRecord();
        p.pid = nextPid++;
        p.uid = uid;
        p.userId = userId;
        p.packageName = pkg;
        p.processName = name;
        // Picks the lowest slot no record uses: with slots 0, 1 and 3 taken, the new record gets
        // 2.
        Set<Integer> used = new HashSet<>();
        for (ProcessRecord o : processes.values()) used.add(o.slot);
        while (used.contains(p.slot)) p.slot++;
        processes.put(p.pid, p);
        return p;
    }

    private ProcessRecord processOf(ComponentInfo info, int userId) {
        // A component with a null processName runs in the process named after its package.
        return process(info.packageName, info.processName, userId);
    }

    /**
     * An activity token leads to its process through the record's pid; otherwise the token must be
     * a process's client binder or callback binder.
     */
    private ProcessRecord processForToken(IBinder token) {
        if (token == null) return null;
        ActivityRecord r = activities.get(token);
        if (r != null) return processes.get(r.pid);
        for (ProcessRecord p : processes.values()) {
            if (token.equals(p.client) || (p.callback != null && token.equals(p.callback.asBinder()))) return p;
        }
        return null;
    }

    /** The engine is ready once created; nothing more to set up. */
    @Override
    public void initialize() {
    }

    @Override
    public synchronized boolean isProcessRunning(int pid) {
        return processes.containsKey(pid);
    }

    @Override
    public synchronized int getAppUid(int pid) {
        ProcessRecord p = processes.get(pid);
        return p != null ? p.uid : -1;
    }

    @Override
    public String getAppName(int uid) {
        return pm().getNameForUid(uid);
    }

    @Override
    public synchronized String getProcessName(int pid) {
        ProcessRecord p = processes.get(pid);
        return p != null ? p.processName : null;
    }

    @Override
    public List<String> getPackagesForUid(int uid) {
        String[] names = pm().getPackagesForUid(uid);
        return names != null ? new ArrayList<>(java.util.Arrays.asList(names)) : new ArrayList<>();
    }

    /** Every running guest process; the int is not used. */
    @Override
    public synchronized List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(int dummy) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (ProcessRecord p : processes.values()) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(p.processName, p.pid, new String[]{p.packageName});
            info.uid = p.uid;
            // A process with any activity record, paused or not, counts as foreground; every other
            // one as service.
            info.importance = hasActivities(p) ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    : ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
            list.add(info);
        }
        return list;
    }

    private boolean hasActivities(ProcessRecord p) {
        for (ActivityRecord r : activities.values()) {
            if (r.pid == p.pid) return true;
        }
        return false;
    }

    @Override
    public synchronized GuestProcessInfo getGuestProcessInfo(int pid) {
        ProcessRecord p = processes.get(pid);
        if (p == null) return null;
        GuestProcessInfo info = new GuestProcessInfo();
        info.pid = p.pid;
        info.uid = p.uid;
        info.vuserId = p.userId;
        info.packageName = p.packageName;
        info.processName = p.processName;
        return info;
    }

    /** The stub slot running the guest process, which is started when it does not run yet. */
    @Override
    public synchronized StubProcessInfo getStubProcessInfo(String packageName, String processName, int uid) {
        // An unknown package returns null without creating a process record.
        if (GuestAppManager.get().findApp(packageName) == null) return null;
        ProcessRecord p = process(packageName, processName, GaiaUserHandle.getVuserId(uid));
        StubProcessInfo info = new StubProcessInfo();
        info.slot = p.slot;
        info.pid = p.pid;
        info.uid = p.uid;
        info.packageName = p.packageName;
        info.processName = p.processName;
        return info;
    }

    // ---- packages

    /** A guest app's data folder for one virtual user. */
    public File dataDir(String packageName, int userId) {
        // Data lives under the host's private "guest_data" folder, then the user id, then the
        // package name.
        return new File(new File(context.getDir("guest_data", Context.MODE_PRIVATE), String.valueOf(userId)), packageName);
    }

    @Override
    public void clearPackageData(String packageName) {
        GuestAppInfo app = GuestAppManager.get().findApp(packageName);
        if (app == null) return;
        // Each virtual user of the app is force-stopped before its data folder is deleted.
        for (int userId : app.vuserIds) {
            forceStopPackage(packageName, userId);
            delete(dataDir(packageName, userId));
        }
    }

    /**
     * Deletes depth-first, since File.delete does not remove a directory that still has children.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    @Override
    public void removePackage(String packageName) {
        // clearPackageData looks the app up to find its users, so it runs before uninstallApp.
        clearPackageData(packageName);
        GuestAppManager.get().uninstallApp(packageName);
    }

    @Override
    public List<String> getInstalledPackages() {
        List<String> list = new ArrayList<>();
        for (GuestAppInfo app : GuestAppManager.get().getInstalledApps()) list.add(app.packageName);
        return list;
    }

    @Override
    public synchronized List<RunningProcessInfo> getRunningProcesses() {
        List<RunningProcessInfo> list = new ArrayList<>();
        for (ProcessRecord p : processes.values()) {
            RunningProcessInfo info = new RunningProcessInfo();
            info.pid = p.pid;
            info.uid = p.uid;
            info.packageName = p.packageName;
            info.processName = p.processName;
            list.add(info);
        }
        return list;
    }

    /** Kills the package's processes that show no activity and run no started service. */
    @Override
    public synchronized void killBackgroundProcesses(String packageName, int userId) {
        // Iterates a copy because records are removed from the map in the loop; only records are
        // dropped, nothing in the process is called.
        for (ProcessRecord p : new ArrayList<>(processes.values())) {
            if (p.packageName.equals(packageName) && p.userId == userId && !hasActivities(p) && !hasStartedService(p)) {
                processes.remove(p.pid);
            }
        }
    }

    private boolean hasStartedService(ProcessRecord p) {
        for (ServiceRecord s : services.values()) {
            // Matched by uid, so any started service of that uid keeps each of its processes.
            if (s.started && s.uid == p.uid) return true;
        }
        return false;
    }

    /** Finishes the package's activities, destroys its services, drops its receivers and processes. */
    @Override
    public void forceStopPackage(String packageName, int userId) {
        List<ActivityRecord> finished = new ArrayList<>();
        List<ServiceRecord> stopped = new ArrayList<>();
        synchronized (this) {
            // The LinkedHashSet holds an activity listed under both tokens only once;
            // removeActivity clears both keys.
            for (ActivityRecord r : new LinkedHashSet<>(activities.values())) {
                if (r.component.getPackageName().equals(packageName) && r.userId == userId) {
                    removeActivity(r);
                    finished.add(r);
                }
            }
            for (ServiceRecord s : new ArrayList<>(services.values())) {
                if (s.component.getPackageName().equals(packageName) && s.userId == userId) {
                    services.remove(key(s.component, userId));
                    stopped.add(s);
                }
            }
            for (ProcessRecord p : new ArrayList<>(processes.values())) {
                if (p.packageName.equals(packageName) && p.userId == userId) {
                    processes.remove(p.pid);
                    for (ReceiverRecord rr : new ArrayList<>(receivers.values())) {
                        // Drops receivers registered with this process's client as their thread;
                        // receivers from registerBroadcast have no thread and stay.
                        if (rr.thread != null && p.client != null && rr.thread.asBinder().equals(p.client)) receivers.remove(rr.token);
                    }
                }
            }
            providers.values().removeIf(pr -> pr.info.packageName.equals(packageName) && pr.userId == userId);
        }
        // Activities are finished and services destroyed after the lock is released.
        for (ActivityRecord r : finished) {
            if (r.stub != null) r.stub.finish();
        }
        for (ServiceRecord s : stopped) {
            if (s.instance != null) s.instance.onDestroy();
        }
    }

    /** Registers who for broadcasts with the receiver intent's action and categories. */
    @Override
    public synchronized void registerBroadcast(IBinder who, Intent receiver) {
        // The filter holds the one action plus the categories, with no data types and no
        // permission; a later call with the same binder replaces the registration.
        IntentFilter filter = new IntentFilter(receiver.getAction());
        if (receiver.getCategories() != null) {
            for (String c : receiver.getCategories()) filter.addCategory(c);
        }
        ReceiverRecord r = new ReceiverRecord();
        r.token = who;
        r.filter = filter;
        receivers.put(who, r);
    }

    /** Packages that have a running process. */
    @Override
    public synchronized List<String> getPackageList() {
        List<String> list = new ArrayList<>();
        for (ProcessRecord p : processes.values()) {
            // Each package appears once, in the order of its first running process.
            if (!list.contains(p.packageName)) list.add(p.packageName);
        }
        return list;
    }

    // ---- activities and tasks

    /** The host stub intent of kind that runs the guest intent; data keeps stubs of distinct guests apart. */
    public Intent wrap(Class<?> stub, Intent guest, ComponentInfo info, int userId, IBinder token) {
        // The guest intent is copied and pointed at the resolved component, so the caller's intent
        // is left unchanged.
        Intent target = new Intent(guest).setComponent(new ComponentName(info.packageName, info.name));
        Intent intent = new Intent(context, stub);
        intent.setData(Uri.parse("gaia://" + userId + "/" + target.getComponent().flattenToShortString()));
        intent.putExtra(EXTRA_GUEST_INTENT, target);
        intent.putExtra(EXTRA_USER_ID, userId);
        // Intent has no putExtra for an IBinder, so the token travels in a Bundle.
        if (token != null) {
            Bundle b = new Bundle();
            b.putBinder(EXTRA_TOKEN, token);
            intent.putExtras(b);
        }
        return intent;
    }

    private ActivityInfo resolveActivity(Intent intent, String resolvedType, int userId) {
        ResolveInfo ri = pm().resolveActivity(intent, resolvedType, 0, userId);
        return ri != null ? ri.activityInfo : null;
    }

    /**
     * Must be called holding the lock. Returns null, creating nothing, when the intent does not
     * resolve. The task is inTask if given, else resultTo's task unless FLAG_ACTIVITY_NEW_TASK is
     * set, else a new task whose base intent is this one.
     */
    private ActivityRecord startActivityLocked(Intent intent, String resolvedType, ActivityRecord resultTo,
                                               String callingPackage, int requestCode, TaskRecord inTask, int userId) {
        ActivityInfo info = resolveActivity(intent, resolvedType, userId);
        if (info == null) return null;
        ActivityRecord r = new ActivityRecord();
        r.component = new ComponentName(info.packageName, info.name);
        r.intent = new Intent(intent).setComponent(r.component);
        r.userId = userId;
        // Makes sure a process record exists so the activity gets a pid and uid.
        ProcessRecord p = processOf(info, userId);
        r.pid = p.pid;
        r.uid = p.uid;
        r.callingPackage = callingPackage;
        r.requestCode = requestCode;
        // resultTo is kept only for a non-negative requestCode; otherwise it served only to choose
        // the task.
        r.resultTo = requestCode >= 0 ? resultTo : null;
        TaskRecord task = inTask;
        if (task == null && resultTo != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) task = resultTo.task;
        if (task == null) {
            task = new TaskRecord();
            task.id = nextTaskId++;
            task.userId = userId;
            task.baseIntent = r.intent;
            tasks.put(task.id, task);
        }
        r.task = task;
        task.activities.add(r);
        activities.put(r.token, r);
        return r;
    }

    private void launch(ActivityRecord r) {
        // Runs outside the lock; the stub carries the engine token so attachStub can find the
        // record.
        Intent stub = wrap(StubActivity.class, r.intent, activityInfo(r), r.userId, r.token);
        // Needed because the host context may not be an activity, and the platform requires
        // NEW_TASK to start an activity from one.
        stub.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(stub);
    }

    private static ActivityInfo activityInfo(ActivityRecord r) {
        // Only the package and class name are filled, which is all wrap reads.
        ActivityInfo info = new ActivityInfo();
        info.packageName = r.component.getPackageName();
        info.name = r.component.getClassName();
        return info;
    }

    private String packageOf(IBinder caller) {
        ProcessRecord p = processForToken(caller);
        return p != null ? p.packageName : null;
    }

    /** Starts the guest activity in a host stub activity; resultTo's task takes it unless NEW_TASK. */
    @Override
    public int startActivity(Intent intent, IBinder resultTo, IBinder caller, Bundle options, int userId) {
        ActivityRecord r;
        synchronized (this) {
            ActivityRecord from = activities.get(resultTo);
            // The calling package comes from the resultTo activity if it is known, else from the
            // caller's process.
            String callingPackage = from != null ? from.component.getPackageName() : packageOf(caller);
            // requestCode 0 with a known resultTo keeps resultTo so its result flows back; -1
            // otherwise.
            r = startActivityLocked(intent, intent.resolveType(context), from, callingPackage, from != null ? 0 : -1, null, userId);
        }
        if (r == null) return START_NOT_RESOLVED;
        launch(r);
        return START_SUCCESS;
    }

    /** PERMISSION_GRANTED when the guest process pid may start the intent's guest component. */
    @Override
    public int checkPermission(Intent intent, int pid) {
        ProcessRecord p;
        synchronized (this) {
            p = processes.get(pid);
        }
        if (p == null) return PackageManager.PERMISSION_DENIED;
        // Activities are tried before services.
        ResolveInfo ri = pm().resolveActivity(intent, null, 0, p.userId);
        if (ri == null) ri = pm().resolveService(intent, null, 0, p.userId);
        if (ri == null) return PackageManager.PERMISSION_DENIED;
        ComponentInfo c = ri.activityInfo != null ? ri.activityInfo : ri.serviceInfo;
        String perm = ri.activityInfo != null ? ri.activityInfo.permission : ri.serviceInfo.permission;
        // An undeclared permission or a component of the caller's own package is granted at once;
        // otherwise the guest package service decides.
        if (perm == null || c.packageName.equals(p.packageName)) return PackageManager.PERMISSION_GRANTED;
        return pm().checkPermission(perm, p.packageName, p.userId);
    }

    // ---- broadcasts

    /**
     * Runs the matching guest manifest receivers of userId and hands the intent to the matching
     * registered receivers, one after another when target is given (an ordered broadcast); target
     * gets the intent and the result once every registered receiver has finished.
     */
    @Override
    public int broadcastIntent(Intent intent, IBinder target, String resolvedType, int uid, Bundle options, int userId) {
        List<ReceiverRecord> matched = new ArrayList<>();
        BroadcastRecord b = new BroadcastRecord();
        // This token identifies the broadcast in broadcasts and reaches receivers through their
        // extras.
        IBinder token = new Binder();
        // The sender's package name is used for permission checks; a null name fails every
        // receiver that requires one.
        String sender = pm().getNameForUid(uid);
        synchronized (this) {
            for (ReceiverRecord r : receivers.values()) {
                // A match result of zero or more means the filter accepts the intent; resolve
                // false keeps the intent's own type.
                if (r.filter.match(context.getContentResolver(), intent, false, "gaia") >= 0
                        && (r.permission == null || (sender != null && pm().checkPermission(r.permission, sender, userId) == PackageManager.PERMISSION_GRANTED))) {
                    matched.add(r);
                    b.pending.add(r.token);
                }
            }
            b.intent = intent;
            b.target = target;
            b.userId = userId;
            b.resultExtras = options != null ? new Bundle(options) : new Bundle();
            // The token goes into the result extras so a receiver can pass it to finishReceiver.
            b.resultExtras.putBinder(EXTRA_TOKEN, token);
            broadcasts.put(token, b);
        }
        // Manifest receivers run here, in this process, one after another before any registered
        // receiver; they get a process record but take no part in the ordered result chain.
        ParceledListSliceG<?> found = pm().queryIntentReceivers(intent, resolvedType, 0, userId);
        for (Object o : found.getList()) {
            ActivityInfo info = ((ResolveInfo) o).activityInfo;
            synchronized (this) {
                processOf(info, userId);
            }
            BroadcastReceiver receiver = (BroadcastReceiver) newGuest(info.name);
            if (receiver != null) receiver.onReceive(context, new Intent(intent).setComponent(new ComponentName(info.packageName, info.name)));
        }
        // An ordered broadcast goes to its first matched receiver only, the others following
        // through finishReceiver; an unordered one goes to every matched receiver.
        for (ReceiverRecord r : target != null && !matched.isEmpty() ? matched.subList(0, 1) : matched) deliver(r.token, b, token);
        // With no registered receiver matched, pending is already empty and target gets the result
        // at once.
        finishIfDone(token);
        return ActivityManager.BROADCAST_SUCCESS;
    }

    /** Hands the broadcast, with its token and the result so far, to the registered receiver. */
    private void deliver(IBinder receiver, BroadcastRecord b, IBinder token) {
        Intent delivered = new Intent(b.intent);
        Bundle extras = new Bundle();
        // The token is put in the delivered intent's extras as well as in the result extras.
        extras.putBinder(EXTRA_TOKEN, token);
        delivered.putExtras(extras);
        try {
            // The ordered flag is set exactly when a result target was given.
            IIntentReceiver.Stub.asInterface(receiver).performReceive(delivered, b.resultCode, b.resultData, b.resultExtras, b.target != null, false, b.userId);
        } catch (RemoteException ignored) {
            // a receiver in a dead process is dropped with its broadcast
            finishReceiver(receiver, null, token);
        }
    }

    /**
     * The receiver resultTo is done with the broadcast; the result intent replaces the broadcast's.
     * An ordered broadcast goes on to its next receiver.
     */
    @Override
    public void finishReceiver(IBinder resultTo, Intent intent, IBinder broadcast) {
        BroadcastRecord b;
        IBinder next;
        synchronized (this) {
            b = broadcasts.get(broadcast);
            if (b == null) return;
            // Each receiver counts once; a second finish from it changes nothing in pending.
            b.pending.remove(resultTo);
            if (intent != null) b.intent = intent;
            // The next receiver of an ordered broadcast is the first still pending; an unordered
            // broadcast never has a next one.
            next = b.target != null && !b.pending.isEmpty() ? b.pending.iterator().next() : null;
        }
        // Delivery and the final callback happen outside the lock.
        if (next != null) deliver(next, b, broadcast);
        else finishIfDone(broadcast);
    }

    /** The receiver is done with the broadcast of the token (from the result extras it was given), with its result. */
    public void finishReceiver(IBinder receiver, IBinder broadcast, int resultCode, String resultData, Bundle resultExtras) {
        synchronized (this) {
            BroadcastRecord b = broadcasts.get(broadcast);
            if (b == null) return;
            b.resultCode = resultCode;
            b.resultData = resultData;
            // The receiver's extras replace the earlier ones whole, token included.
            b.resultExtras = resultExtras;
        }
        finishReceiver(receiver, null, broadcast);
    }

    private void finishIfDone(IBinder token) {
        BroadcastRecord b;
        synchronized (this) {
            b = broadcasts.get(token);
            // Removed under the lock before the callback, so target is told only once even if this
            // runs again.
            if (b == null || !b.pending.isEmpty()) return;
            broadcasts.remove(token);
        }
        if (b.target != null) {
            try {
                IIntentReceiver.Stub.asInterface(b.target).performReceive(b.intent, b.resultCode, b.resultData, b.resultExtras, false, false, 0);
            } catch (RemoteException ignored) {
                // the result receiver's process is gone
            }
        }
    }

    @Override
    public synchronized void unregisterReceiver(IBinder binder) {
        receivers.remove(binder);
        // Also dropped from the pending set of every broadcast in flight.
        for (BroadcastRecord b : broadcasts.values()) b.pending.remove(binder);
    }

    /** Registers token for the filter; returns no sticky intent, as the engine keeps none. */
    @Override
    public synchronized Intent registerReceiverWithFilter(IBinder token, IGaiaAppThread thread, IntentFilter filter, String broadcastPermission) {
        // A later registration under the same token replaces the earlier one.
        ReceiverRecord r = new ReceiverRecord();
        r.token = token;
        r.thread = thread;
        r.filter = filter;
        r.permission = broadcastPermission;
        receivers.put(token, r);
        return null;
    }

    /** A guest class of the running process (guest code is loaded with the host's class loader). */
    public Object newGuest(String className) {
        try {
            // Needs a public no-argument constructor; any reflective or linkage failure gives
            // null.
            return Class.forName(className, true, context.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    // ---- tasks and tokens

    /** Starts the intents in order in one task, the first joining target's task. */
    @Override
    public int startActivities(Intent[] intents, String[] resolvedTypes, IBinder target, Bundle options, int userId) {
        List<ActivityRecord> started = new ArrayList<>();
        synchronized (this) {
            ActivityRecord from = activities.get(target);
            TaskRecord task = null;
            // Every record is created under the lock before any launch, so an unresolved intent
            // rolls back those already made and nothing launches.
            for (int i = 0; i < intents.length; i++) {
                String type = resolvedTypes != null && i < resolvedTypes.length ? resolvedTypes[i] : null;
                // Only the first intent gets from, to choose its task; requestCode -1 keeps no
                // resultTo, and later intents go into the task the first one got.
                ActivityRecord r = startActivityLocked(intents[i], type, i == 0 ? from : null,
                        from != null ? from.component.getPackageName() : null, -1, task, userId);
                if (r == null) {
                    for (ActivityRecord s : started) removeActivity(s);
                    return START_NOT_RESOLVED;
                }
                task = r.task;
                started.add(r);
            }
        }
        // Launched in intent order once the lock is released.
        for (ActivityRecord r : started) launch(r);
        return START_SUCCESS;
    }

    private void removeActivity(ActivityRecord r) {
        // Removes by identity, clearing both the engine and the stub token keys.
        activities.values().removeIf(a -> a == r);
        r.task.activities.remove(r);
        // A task with no activities left is dropped.
        if (r.task.activities.isEmpty()) tasks.remove(r.task.id);
        // A result set by setIntentResult is handed to the activity that asked for it.
        if (r.resultTo != null && r.result != null) r.resultTo.result = r.result;
    }

    /** Finishes every activity of the token's task. */
    @Override
    public void killTask(IBinder binder) {
        List<ActivityRecord> finished;
        synchronized (this) {
            ActivityRecord r = activities.get(binder);
            if (r == null) return;
            // Copied because removeActivity edits the task's own list.
            finished = new ArrayList<>(r.task.activities);
            for (ActivityRecord a : finished) removeActivity(a);
        }
        for (ActivityRecord a : finished) {
            if (a.stub != null) a.stub.finish();
        }
    }

    @Override
    public synchronized void activityPaused(IBinder binder) {
        ActivityRecord r = activities.get(binder);
        // Only the flag is set; the activity stays in its task.
        if (r != null) r.paused = true;
    }

    @Override
    public synchronized boolean isTaskRoot(IBinder binder) {
        ActivityRecord r = activities.get(binder);
        // The task's root is the first activity in its list.
        return r != null && r.task.activities.get(0) == r;
    }

    /** The task of the id, or of the platform task id of one of its stub activities. */
    @Override
    public synchronized GaiaTaskInfo getTaskInfo(int id) {
        TaskRecord t = tasks.get(id);
        for (ActivityRecord r : activities.values()) {
            // The engine task id is tried first; only when it is unknown is id taken as the
            // platform task id of a stub activity.
            if (t == null && r.stub != null && r.stub.getTaskId() == id) t = r.task;
        }
        if (t == null) return null;
        GaiaTaskInfo info = new GaiaTaskInfo();
        info.id = t.id;
        info.baseIntent = t.baseIntent;
        info.baseActivity = t.activities.get(0).component;
        info.topActivity = t.activities.get(t.activities.size() - 1).component;
        info.numActivities = t.activities.size();
        return info;
    }

    @Override
    public synchronized int getTokenUid(IBinder binder) {
        ActivityRecord r = activities.get(binder);
        if (r != null) return r.uid;
        ServiceRecord s = serviceForToken(binder);
        if (s != null) return s.uid;
        SenderRecord sender = senderOf(binder);
        if (sender != null) return sender.uid;
        ProcessRecord p = processForToken(binder);
        return p != null ? p.uid : -1;
    }

    @Override
    public synchronized String getCallingPackage(IBinder binder) {
        ActivityRecord r = activities.get(binder);
        return r != null ? r.callingPackage : null;
    }

    /** The activity that gets this one's result. */
    @Override
    public synchronized ComponentName getCallingActivity(IBinder binder) {
        ActivityRecord r = activities.get(binder);
        return r != null && r.resultTo != null ? r.resultTo.component : null;
    }

    @Override
    public synchronized boolean isTokenValid(IBinder binder) {
        return activities.containsKey(binder);
    }

    @Override
    public synchronized String getPackageNameForToken(IBinder binder) {
        ActivityRecord r = activities.get(binder);
        return r != null ? r.component.getPackageName() : null;
    }

    @Override
    public synchronized ComponentName getActivityComponent(IBinder binder) {
        ActivityRecord r = activities.get(binder);
        return r != null ? r.component : null;
    }

    /** The host stub intent wrapping the guest activity or service that the intent resolves to. */
    @Override
    public Intent resolveIntent(Intent intent, String resolvedType, boolean requiresPermission, int userId) {
        // An activity is preferred; with requiresPermission a component declaring a permission is
        // skipped.
        ActivityInfo activity = resolveActivity(intent, resolvedType, userId);
        if (activity != null && (!requiresPermission || activity.permission == null)) {
            return wrap(StubActivity.class, intent, activity, userId, null);
        }
        ResolveInfo ri = pm().resolveService(intent, resolvedType, 0, userId);
        if (ri == null || (requiresPermission && ri.serviceInfo.permission != null)) return null;
        return wrap(StubService.class, intent, ri.serviceInfo, userId, null);
    }

    /** Keeps the activity's result for the one that started it; with shouldEraseCallback it goes nowhere. */
    @Override
    public synchronized void setIntentResult(IBinder token, Intent resultIntent, boolean shouldEraseCallback) {
        ActivityRecord r = activities.get(token);
        if (r == null) return;
        // The result is kept until removeActivity hands it on.
        r.result = resultIntent;
        if (shouldEraseCallback) r.resultTo = null;
    }

    /** Puts the activity token child, started by caller, in parent's task above parent. */
    @Override
    public synchronized void linkTokens(IBinder child, IBinder parent, IBinder caller) {
        ActivityRecord c = activities.get(child);
        ActivityRecord p = activities.get(parent);
        // Nothing happens for an unknown token or when both are in one task already.
        if (c == null || p == null || c.task == p.task) return;
        c.task.activities.remove(c);
        // The child's old task is dropped once it is empty.
        if (c.task.activities.isEmpty()) tasks.remove(c.task.id);
        c.task = p.task;
        p.task.activities.add(c);
        String callingPackage = packageOf(caller);
        if (callingPackage != null) c.callingPackage = callingPackage;
    }

    /** The newest maxTask tasks, only those with an activity in pid when pid is above 0. */
    @Override
    public synchronized ParceledListSliceG getTasks(int maxTask, int flags, int pid) {
        List<GaiaTaskInfo> list = new ArrayList<>();
        // Task ids only grow and keep insertion order, so reversing gives newest first: tasks 1,
        // 2, 3 with maxTask 2 and pid 0 give 3 and 2.
        List<Integer> ids = new ArrayList<>(tasks.keySet());
        Collections.reverse(ids);
        for (int id : ids) {
            if (list.size() >= maxTask) break;
            // A pid of 0 or below accepts every task.
            boolean inPid = pid <= 0;
            for (ActivityRecord r : tasks.get(id).activities) inPid |= r.pid == pid;
            if (inPid) list.add(getTaskInfo(id));
        }
        return new ParceledListSliceG<>(list);
    }

    /** Starts the guest activity for requestCode on behalf of who's process; onlyIfNeeded skips a running one. */
    @Override
    public int startActivityForResult(Intent intent, IGaiaAppThread who, int requestCode, String resolvedType, Bundle options,
                                      boolean ignoreTargetSecurity, boolean onlyIfNeeded, int userId) {
        ActivityRecord r;
        synchronized (this) {
            ActivityInfo info = resolveActivity(intent, resolvedType, userId);
            if (info == null) return START_NOT_RESOLVED;
            // Any record of the same user and component counts as running, and then nothing is
            // launched.
            if (onlyIfNeeded) {
                for (ActivityRecord a : activities.values()) {
                    if (a.userId == userId && a.component.equals(new ComponentName(info.packageName, info.name))) return START_SUCCESS;
                }
            }
            // No resultTo is set, so requestCode is only stored on the record.
            r = startActivityLocked(intent, resolvedType, null, who != null ? packageOf(who.asBinder()) : null, requestCode, null, userId);
        }
        launch(r);
        return START_SUCCESS;
    }

    /** The activity or intent sender of the token is gone; an activity's result goes to the one that asked for it. */
    @Override
    public synchronized void releaseToken(IBinder token) {
        ActivityRecord r = activities.get(token);
        // A token can name an activity, a sender or neither; each kind is removed if found.
        if (r != null) removeActivity(r);
        SenderRecord sender = senderOf(token);
        if (sender != null) senders.remove(sender.token);
    }

    /** The intent sender record of its token or of its PendingIntent's binder. */
    private SenderRecord senderOf(IBinder token) {
        // Senders are found by their own token first, then by the binder of the PendingIntent
        // handed out for them.
        SenderRecord r = senders.get(token);
        return r != null ? r : senderBinders.get(token);
    }

    /** The stub activity now showing the guest activity of token; the engine knows the activity by the stub's platform token too. */
    public synchronized Intent attachStub(IBinder token, Activity stub) {
        ActivityRecord r = activities.get(token);
        if (r == null) return null;
        r.stub = stub;
        // The record is also filed under the stub's platform token, so calls made with either
        // token find it.
        activities.put(stub.getActivityToken(), r);
        return r.intent;
    }

    // ---- services

    private static String key(ComponentName component, int userId) {
        // User 0 and com.a/com.a.Svc give "0/com.a/com.a.Svc".
        return userId + "/" + component.flattenToString();
    }

    /** The running guest services of userId, at most maxNum. */
    public synchronized List<ActivityManager.RunningServiceInfo> getServices(int maxNum, int userId) {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (ServiceRecord s : services.values()) {
            // maxNum counts only services listed for userId; the process is reported as the
            // package name.
            if (list.size() >= maxNum) break;
            if (s.userId != userId) continue;
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = s.component;
            info.uid = s.uid;
            info.started = s.started;
            info.foreground = s.foregroundId != 0;
            info.process = s.component.getPackageName();
            list.add(info);
        }
        return list;
    }

    /** Whether the token is a guest service's token or binder. */
    public synchronized boolean isServiceToken(IBinder token) {
        return serviceForToken(token) != null;
    }

    private ServiceRecord serviceForToken(IBinder token) {
        for (ServiceRecord s : services.values()) {
            // Matches either the engine token or the published binder.
            if (s.token.equals(token) || (s.binder != null && s.binder.equals(token))) return s;
        }
        return null;
    }

    private ServiceRecord serviceRecord(Intent intent, int userId, boolean create) {
        // Resolved first, so an intent that no longer resolves gives null even when a record
        // exists.
        ResolveInfo ri = pm().resolveService(intent, null, 0, userId);
        if (ri == null) return null;
        ComponentName cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        ServiceRecord s = services.get(key(cn, userId));
        if (s == null && create) {
            s = new ServiceRecord();
            s.component = cn;
            // The intent stored is the one that first created the record.
            s.intent = new Intent(intent).setComponent(cn);
            s.userId = userId;
            s.uid = processOf(ri.serviceInfo, userId).uid;
            services.put(key(cn, userId), s);
        }
        return s;
    }

    /** Starts the guest service in the host stub service; returns its component. */
    @Override
    public ComponentName startService(IBinder token, Intent intent, int userId) {
        ServiceRecord s;
        synchronized (this) {
            // The record is marked started before the platform starts the stub, outside the lock.
            s = serviceRecord(intent, userId, true);
            if (s == null) return null;
            s.started = true;
        }
        context.startService(stubServiceIntent(s, intent));
        return s.component;
    }

    /** The platform has started the host stub service with a stub intent: the guest service is started, not started again. */
    public synchronized ComponentName serviceStarted(Intent intent, int userId) {
        // Creates the record if the stub was started without startService.
        ServiceRecord s = serviceRecord(intent, userId, true);
        if (s == null) return null;
        s.started = true;
        return s.component;
    }

    private Intent stubServiceIntent(ServiceRecord s, Intent guest) {
        ComponentInfo info = new ComponentInfo();
        info.packageName = s.component.getPackageName();
        info.name = s.component.getClassName();
        Intent stub = wrap(StubService.class, guest, info, s.userId, s.token);
        // The stub learns from this extra whether the service is foreground.
        stub.putExtra(EXTRA_FOREGROUND, s.foregroundId != 0);
        return stub;
    }

    /** Stops the started guest service; it is destroyed when nothing is bound to it. Returns 1 when it ran. */
    @Override
    public int stopService(IBinder token, Intent intent, int userId) {
        ServiceRecord s;
        synchronized (this) {
            s = serviceRecord(intent, userId, false);
            if (s == null) return 0;
            // Cleared first, so destroyIfUnused can destroy the service when no binder is
            // published.
            s.started = false;
        }
        destroyIfUnused(s);
        context.stopService(stubServiceIntent(s, intent));
        return 1;
    }

    private void destroyIfUnused(ServiceRecord s) {
        Service instance;
        synchronized (this) {
            // Destroys only the record still filed under its key, and only when it is neither
            // started nor bound.
            if (s.started || s.binder != null || services.get(key(s.component, s.userId)) != s) return;
            services.remove(key(s.component, s.userId));
            instance = s.instance;
        }
        // onDestroy runs after the lock is released.
        if (instance != null) instance.onDestroy();
    }

    /**
     * The running guest service of the stub intent, created (with onCreate) when it does not run:
     * in its package's context, with the engine's token and the process's activity manager, so that
     * its stopSelf reaches the engine.
     */
    public Service serviceFor(Intent stub) {
        Intent guest = stub.getParcelableExtra(EXTRA_GUEST_INTENT);
        // A stub intent without the user extra counts as user 0.
        int userId = stub.getIntExtra(EXTRA_USER_ID, 0);
        ServiceRecord s;
        synchronized (this) {
            s = serviceRecord(guest, userId, true);
            if (s == null || s.instance != null) return s != null ? s.instance : null;
            // Stored under the lock, so later calls return this instance instead of creating
            // another.
            s.instance = (Service) newGuest(s.component.getClassName());
            if (s.instance == null) return null;
        }
        try {
            // The package context carries the guest's code; the service gets the engine token so
            // its calls reach the service record.
            s.instance.attach(context.createPackageContext(s.component.getPackageName(), Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY),
                    null, s.component.getClassName(), s.token, (Application) context.getApplicationContext(), ActivityManager.getService());
        } catch (PackageManager.NameNotFoundException e) {
            // A guest package the platform cannot find ends the call with IllegalStateException.
            throw new IllegalStateException(e);
        }
        s.instance.onCreate();
        return s.instance;
    }

    /** The guest service's binder, published by the stub service that bound it. */
    @Override
    public synchronized void publishService(String className, IBinder service, int userId, Intent intent) {
        ServiceRecord s = serviceRecord(intent, userId, true);
        // The binder is kept only when className matches the resolved component.
        if (s != null && s.component.getClassName().equals(className)) s.binder = service;
    }

    /** Unbinds the guest service whose binder or token this is; it is destroyed unless started. */
    @Override
    public void unbindService(IBinder binder) {
        ServiceRecord s;
        synchronized (this) {
            s = serviceForToken(binder);
            // A service holds one binder; without one nothing is unbound.
            if (s == null || s.binder == null) return;
            s.binder = null;
        }
        // onUnbind and a possible onDestroy run after the lock is released.
        if (s.instance != null) s.instance.onUnbind(s.intent);
        destroyIfUnused(s);
    }

    @Override
    public synchronized void setServiceForeground(IBinder binder, int id) {
        ServiceRecord s = serviceForToken(binder);
        // An id of 0 makes the service non-foreground again.
        if (s != null) s.foregroundId = id;
    }

    @Override
    public synchronized IBinder peekService(Intent intent, int userId) {
        ServiceRecord s = serviceRecord(intent, userId, false);
        return s != null ? s.binder : null;
    }

    /**
     * Starts className (a flattened component, or a class of token's package) with args as extras;
     * fore makes it a foreground service with notification id taskId.
     */
    @Override
    public void scheduleService(IBinder token, int taskId, String className, Bundle args, boolean fore, int userId) {
        // A plain class name has no "/" and gives null, so its package comes from the token's
        // process or service.
        ComponentName cn = ComponentName.unflattenFromString(className);
        if (cn == null) {
            String pkg;
            synchronized (this) {
                ProcessRecord p = processForToken(token);
                ServiceRecord s = p == null ? serviceForToken(token) : null;
                pkg = p != null ? p.packageName : s != null ? s.component.getPackageName() : null;
            }
            if (pkg == null) return;
            cn = new ComponentName(pkg, className);
        }
        Intent intent = new Intent().setComponent(cn);
        if (args != null) intent.putExtras(args);
        if (startService(token, intent, userId) != null && fore) {
            synchronized (this) {
                services.get(key(cn, userId)).foregroundId = taskId;
            }
        }
    }

    // ---- providers

    /** The guest provider's binder; the host stub provider creates the provider on first use. */
    @Override
    public IBinder getContentProvider(int userId, ProviderInfo provider) {
        // Providers are cached per user and authority.
        String key = userId + "/" + provider.authority;
        synchronized (this) {
            ProviderRecord pr = providers.get(key);
            if (pr != null) return pr.binder;
        }
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_PROVIDER, provider);
        extras.putInt(EXTRA_USER_ID, userId);
        // The stub provider is called outside the lock and answers with the guest provider's
        // binder.
        Bundle reply = context.getContentResolver().call(StubProvider.uri(context), METHOD_GET_PROVIDER, null, extras);
        IBinder binder = reply != null ? reply.getBinder(EXTRA_BINDER) : null;
        if (binder == null) return null;
        synchronized (this) {
            // A process record is made for the provider's process when the binder is cached.
            processOf(provider, userId);
            ProviderRecord pr = new ProviderRecord();
            pr.info = provider;
            pr.userId = userId;
            pr.binder = binder;
            providers.put(key, pr);
        }
        return binder;
    }

    /** A new guest provider attached to the host context with its info. */
    public ContentProvider newProvider(ProviderInfo info) {
        ContentProvider provider = (ContentProvider) newGuest(info.name);
        // attachInfo also runs the provider's onCreate.
        if (provider != null) provider.attachInfo(context, info);
        return provider;
    }

    // ---- guest processes and their clients

    @Override
    public synchronized boolean checkComponentPermission(ComponentName component, IBinder token, int permission, int userId) {
        // Looked up as an activity, then a service, then a receiver.
        ComponentInfo info = pm().getActivityInfo(component, 0, userId);
        if (info == null) info = pm().getServiceInfo(component, 0, userId);
        if (info == null) info = pm().getReceiverInfo(component, 0, userId);
        if (info == null) return false;
        int owner = pm().getPackageUid(info.packageName, userId);
        // True when the owner's uid equals the permission argument or the token's uid, or when the
        // component is exported.
        return owner == permission || owner == getTokenUid(token) || info.exported;
    }

    /**
     * Registers the guest process packageName of userId that the client callback runs; pid is
     * kept when given (above 0). Returns the process's pid.
     */
    @Override
    public synchronized int startProcess(IBinder token, IBinder result, Intent intent, IGaiaClientCallback callback, int userId, String packageName, int pid) {
        if (GuestAppManager.get().findApp(packageName) == null) return -1;
        ProcessRecord p = process(packageName, null, userId);
        // The given pid is adopted only when free, moving the record to that key: a record with
        // pid 30005 called with pid 4321 ends up under 4321.
        if (pid > 0 && pid != p.pid && !processes.containsKey(pid)) {
            processes.remove(p.pid);
            p.pid = pid;
            processes.put(pid, p);
        }
        p.client = token;
        p.callback = callback;
        return p.pid;
    }

    @Override
    public synchronized boolean isClientRegistered(IGaiaClientCallback callback) {
        return callback != null && processForToken(callback.asBinder()) != null;
    }

    @Override
    public synchronized void setProcessState(IBinder token, int pid, int crashCount, int state) {
        // The token is tried first and the pid only when no record matches it.
        ProcessRecord p = processForToken(token);
        if (p == null) p = processes.get(pid);
        if (p == null) return;
        p.crashCount = crashCount;
        p.state = state;
    }

    @Override
    public synchronized void registerAppThread(IGaiaAppThread thread) {
        appThreads.add(thread.asBinder());
    }

    @Override
    public synchronized void unregisterClient(IBinder client) {
        ProcessRecord p = processForToken(client);
        // The process record and any app thread registered under this binder both go.
        if (p != null) processes.remove(p.pid);
        appThreads.remove(client);
    }

    @Override
    public synchronized boolean isProcessAlive(IBinder client) {
        return processForToken(client) != null || appThreads.contains(client);
    }

    @Override
    public synchronized String getProcessNameForToken(IBinder client) {
        ProcessRecord p = processForToken(client);
        return p != null ? p.processName : null;
    }

    @Override
    public synchronized int getPidForToken(IBinder token) {
        ProcessRecord p = processForToken(token);
        return p != null ? p.pid : -1;
    }

    /** The package owning the activity, service or process token. */
    @Override
    public synchronized String getTokenOwner(IBinder token) {
        ActivityRecord r = activities.get(token);
        if (r != null) return r.component.getPackageName();
        ServiceRecord s = serviceForToken(token);
        if (s != null) return s.component.getPackageName();
        SenderRecord sender = senderOf(token);
        if (sender != null) return sender.packageName;
        return packageOf(token);
    }

    @Override
    public synchronized void updateBadger(BadgerInfo badgerInfo) {
        badgers.put(badgerInfo.userId + "/" + badgerInfo.packageName, badgerInfo);
    }

    // ---- intent senders

    public static final int INTENT_SENDER_BROADCAST = 1;
    public static final int INTENT_SENDER_ACTIVITY = 2;
    /**
     * Sent the same way as INTENT_SENDER_ACTIVITY.
     */
    public static final int INTENT_SENDER_ACTIVITY_RESULT = 3;
    public static final int INTENT_SENDER_SERVICE = 4;
    /**
     * Started like INTENT_SENDER_SERVICE, then marked foreground with the sender's request code as
     * its id.
     */
    public static final int INTENT_SENDER_FOREGROUND_SERVICE = 5;

    /**
     * A host pending intent for the guest intents of packageName: sending it reaches the host stub
     * receiver, which sends the intent sender of its token. Same key and last intent, same sender.
     */
    @Override
    public PendingIntent getPendingIntent(int uid, int type, String packageName, String tag, int requestCode, Intent[] intents,
                                          String[] resolvedTypes, int flags, Bundle options) {
        SenderRecord r = null;
        synchronized (this) {
            for (SenderRecord o : senders.values()) {
                // filterEquals ignores extras; when several records match, the last one in map
                // order is taken.
                if (o.uid == uid && o.type == type && o.requestCode == requestCode && o.packageName.equals(packageName)
                        && java.util.Objects.equals(o.tag, tag) && o.intents[o.intents.length - 1].filterEquals(intents[intents.length - 1])) {
                    r = o;
                }
            }
            // FLAG_CANCEL_CURRENT drops the matched record, so a new one is created below.
            if (r != null && (flags & PendingIntent.FLAG_CANCEL_CURRENT) != 0) {
                senders.remove(r.token);
                r = null;
            }
            if (r == null && (flags & PendingIntent.FLAG_NO_CREATE) != 0) return null;
            if (r == null) {
                r = new SenderRecord();
                r.uid = uid;
                r.type = type;
                r.packageName = packageName;
                r.tag = tag;
                r.requestCode = requestCode;
                r.intents = intents;
                r.resolvedTypes = resolvedTypes;
                r.flags = flags;
                r.options = options;
                senders.put(r.token, r);
            } else if ((flags & PendingIntent.FLAG_UPDATE_CURRENT) != 0) {
                r.intents = intents;
                r.resolvedTypes = resolvedTypes;
            }
        }
        Intent host = new Intent(context, StubReceiver.class);
        // The data differs per sender token, so each sender gets its own platform PendingIntent
        // even though extras play no part in matching.
        host.setData(Uri.parse("gaia://sender/" + System.identityHashCode(r.token)));
        host.putExtra(EXTRA_GUEST_INTENT, intents[intents.length - 1]);
        Bundle b = new Bundle();
        b.putBinder(EXTRA_TOKEN, r.token);
        host.putExtras(b);
        // FLAG_UPDATE_CURRENT refreshes the extras of a host PendingIntent that already exists
        // with the same data.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, host, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        synchronized (this) {
            // Lets senderOf find the record from the platform binder as well.
            senderBinders.put(pending.getTarget().asBinder(), r);
        }
        return pending;
    }

    /** Sends the intent sender target: intent fills in its last intent, flagsMask and flagsValues set its flags. */
    @Override
    public void sendIntentSender(IBinder target, Intent intent, String resolvedType, IBinder finishedReceiver,
                                 String requiredPermission, int flagsMask, int flagsValues, int flags, Bundle options) {
        SenderRecord r;
        synchronized (this) {
            // Found only by the sender's own token, not by the PendingIntent binder.
            r = senders.get(target);
        }
        if (r == null) return;
        Intent[] send = new Intent[r.intents.length];
        // Copies, so filling in and flag changes never reach the stored intents.
        for (int i = 0; i < send.length; i++) send[i] = new Intent(r.intents[i]);
        Intent last = send[send.length - 1];
        // The caller's intent fills in only when the sender was created without FLAG_IMMUTABLE.
        if (intent != null && (r.flags & PendingIntent.FLAG_IMMUTABLE) == 0) last.fillIn(intent, flags);
        // Only the masked bits change: flags 0x10 with mask 0x30 and values 0x20 become 0x20.
        last.setFlags((last.getFlags() & ~flagsMask) | (flagsValues & flagsMask));
        int userId = GaiaUserHandle.getVuserId(r.uid);
        // The caller's options replace those stored at creation.
        Bundle opts = options != null ? options : r.options;
        switch (r.type) {
            case INTENT_SENDER_BROADCAST:
                broadcastIntent(last, finishedReceiver, resolvedType, r.uid, opts, userId);
                break;
            case INTENT_SENDER_ACTIVITY:
            case INTENT_SENDER_ACTIVITY_RESULT:
                // FLAG_ACTIVITY_NEW_TASK is added to the last intent only.
                last.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (send.length > 1) startActivities(send, r.resolvedTypes, null, opts, userId);
                else startActivity(last, null, null, opts, userId);
                break;
            case INTENT_SENDER_SERVICE:
            case INTENT_SENDER_FOREGROUND_SERVICE:
                ComponentName cn = startService(null, last, userId);
                if (cn != null && r.type == INTENT_SENDER_FOREGROUND_SERVICE) {
                    synchronized (this) {
                        // The sender's request code becomes the foreground id.
                        services.get(key(cn, userId)).foregroundId = r.requestCode;
                    }
                }
                break;
            default:
                break;
        }
    }
}
