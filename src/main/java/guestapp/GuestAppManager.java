/*
 * Holds the guest apps in a concurrent map loaded from GuestAppStore and runs install, reinstall,
 * enable, uninstall and launch against it. Install, reinstall, enable and uninstall go through
 * proceed(), which allows one action per package at a time, records progress, tells observers of
 * the start and finish, and runs the action's Work in between. put() writes each changed record to
 * the store before the map and then signals added or updated. One instance is made by init() or
 * lazily by getInstance(), and the package service is built over it.
 */
package guestapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.seltatra.gaia.remote.ApkInfo;
import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.AppProceedInfo.Code;
import com.seltatra.gaia.remote.GInstallProgress;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.client.GProcessClient;
import com.seltatra.gaia.server.GuestPackageManagerService;
import com.seltatra.gaia.server.IGaiaActivityManager;
import com.seltatra.hider.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import appcontext.AppContextProvider;
import observer.AppProceedObserver;

/**
 * The engine's guest apps: takes host apps (or APK files) into the virtual space for virtual users,
 * reinstalls, uninstalls and launches them, keeps them across restarts and tells observers each
 * action's start and finish, its progress, and the apps added, updated and removed.
 */
public class GuestAppManager {
    /**
     * Lowest appId handed out: nextAppId starts one below it, so the first guest app gets 10000.
     */
    public static final int FIRST_APP_ID = 10000;

    /**
     * Replaced on every init call, so a second init discards the earlier manager along with its
     * observers.
     */
    private static GuestAppManager instance;

    private final Context context;
    private final GuestAppStore store;
    /**
     * Package name to guest app; the in-memory copy of what the store holds.
     */
    private final Map<String, GuestAppInfo> apps;
    /**
     * Packages with an action under way; putIfAbsent in proceed makes this the per-package busy
     * lock.
     */
    private final Map<String, AppProceedInfo> proceeding = new ConcurrentHashMap<>();
    /**
     * Last progress per package; it is left at done (1.0 of 1.0) after an action and never removed
     * here.
     */
    private final Map<String, GInstallProgress> progress = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so observers may register or unregister while a notification loop is running.
     */
    private final Set<AppProceedObserver> observers = new CopyOnWriteArraySet<>();
    private final GuestPackageManagerService packageService;

    private interface Work {
        /** Does the action's work; returns null on success or the failure message. */
        String run();
    }

    /**
     * The stored map is copied, so every later change must reach both apps and store, as put and
     * uninstallApp do.
     */
    private GuestAppManager(Context context) {
        this.context = context;
        this.store = new GuestAppStore(context);
        this.apps = new ConcurrentHashMap<>(store.load());
        this.packageService = new GuestPackageManagerService(this);
    }

    /** Starts the engine's app manager with the app's context, loading the kept guest apps. */
    public static synchronized GuestAppManager init(Context context) {
        instance = new GuestAppManager(context);
        return instance;
    }

    public static synchronized GuestAppManager getInstance() {
        // When init was never called, the lazy start uses the app context provider's context;
        // synchronized, so only one manager is built.
        if (instance == null) {
            init(AppContextProvider.getInstance().getContext());
        }
        return instance;
    }

    public static GuestAppManager get() {
        return getInstance();
    }

    public Context getContext() {
        return context;
    }

    /** The guest package service over these apps. */
    public GuestPackageManagerService getPackageService() {
        return packageService;
    }

    public void registerObserver(AppProceedObserver observer) {
        observers.add(observer);
        // The new observer first gets a snapshot of the installed apps and the actions in flight,
        // so it need not wait for the next change.
        observer.onInitApps(getInstalledApps(), new ArrayList<>(proceeding.values()), null);
    }

    public void unregisterObserver(AppProceedObserver observer) {
        observers.remove(observer);
    }

    public GuestAppInfo findApp(String pkg) {
        // A null package gives null here rather than reaching ConcurrentHashMap.get, which rejects
        // null keys.
        return pkg == null ? null : apps.get(pkg);
    }

    public List<GuestAppInfo> getInstalledApps() {
        // A snapshot copy; later changes are not reflected in it.
        return new ArrayList<>(apps.values());
    }

    public GInstallProgress getInstallProgress(String pkg) {
        // Null if no action has ever run for the package.
        return progress.get(pkg);
    }

    /** Takes an app installed on the host into the virtual space for vuserId. */
    public AppProceedInfo installApp(String pkg, int vuserId) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is finished as NOT_FOUND without touching observers or the busy
            // map.
            return new AppProceedInfo(AppProceedInfo.ACTION_INSTALL, null, vuserId)
                    .finish(Code.NOT_FOUND, context.getString(R.string.guest_app_not_on_host, pkg));
        }
        // Uses the host's installed APK path directly, with no copy.
        return install(ApkInfo.from(pm, info, info.applicationInfo.sourceDir), vuserId);
    }

    /** Installs the APK file at apkPath for vuserId (a guest app's install request). */
    public AppProceedInfo installPackage(String apkPath, int vuserId) {
        PackageManager pm = context.getPackageManager();
        // Null means the file could not be parsed as an APK.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null) {
            return new AppProceedInfo(AppProceedInfo.ACTION_INSTALL, null, vuserId)
                    .finish(Code.FAILED, context.getString(R.string.guest_app_bad_archive, apkPath));
        }
        // The copy is named after the package in the app-private guest_apks directory, so a later
        // install of the same package overwrites it.
        File copy = new File(context.getDir("guest_apks", Context.MODE_PRIVATE), info.packageName + ".apk");
        try {
            copyFile(new File(apkPath), copy);
        } catch (IOException e) {
            return new AppProceedInfo(AppProceedInfo.ACTION_INSTALL, null, vuserId).finish(Code.FAILED, e.getMessage());
        }
        // Points the parsed package at the private copy before ApkInfo is built from it.
        info.applicationInfo.sourceDir = copy.getPath();
        info.applicationInfo.publicSourceDir = copy.getPath();
        return install(ApkInfo.from(pm, info, copy.getPath()), vuserId);
    }

    private AppProceedInfo install(ApkInfo apk, int vuserId) {
        // old is read before proceed; an existing package turns this into a reinstall that keeps
        // its appId and install time and adds the user.
        GuestAppInfo old = apps.get(apk.pkgName);
        int action = old == null ? AppProceedInfo.ACTION_INSTALL : AppProceedInfo.ACTION_REINSTALL;
        return proceed(new AppProceedInfo(action, apk, vuserId), () -> {
            // Example: a first install for user 0 while the apps hold ids 10000 and 10003 gives
            // appId 10004 and users [0]; installing again for user 2 gives users [0, 2] with the
            // same appId.
            GuestAppInfo app = old == null
                    ? new GuestAppInfo(apk, new int[]{vuserId}, nextAppId(), System.currentTimeMillis())
                    : new GuestAppInfo(apk, withUser(old.vuserIds, vuserId), old.appId, old.installTime);
            // Only a brand-new package is reported as added; all other cases are updates.
            put(app, old == null);
            return null;
        });
    }

    public AppProceedInfo reinstallApp(String pkg) {
        GuestAppInfo old = apps.get(pkg);
        if (old == null) {
            // Reports NOT_INSTALLED for user 0 without going through proceed.
            return notInstalled(AppProceedInfo.ACTION_REINSTALL, pkg, 0);
        }
        return proceed(new AppProceedInfo(AppProceedInfo.ACTION_REINSTALL, old.apkInfo, 0), () -> {
            // Reads the package from the host first, else from the recorded APK; null when neither
            // exists, which fails the action with a message.
            PackageInfo info = GuestPackages.packageInfo(context, old, 0);
            if (info == null) {
                return context.getString(R.string.guest_app_apk_missing, pkg);
            }
            ApkInfo apk = ApkInfo.from(context.getPackageManager(), info, old.apkInfo.apkPath);
            // Keeps users, appId and install time; only the ApkInfo is refreshed.
            put(new GuestAppInfo(apk, old.vuserIds, old.appId, old.installTime), false);
            return null;
        });
    }

    /** Installs a guest app for another virtual user. */
    public boolean enableApp(String pkg, int vuserId) {
        GuestAppInfo old = apps.get(pkg);
        if (old == null) {
            // An unknown package gives false with no observer calls.
            return false;
        }
        return proceed(new AppProceedInfo(AppProceedInfo.ACTION_ENABLE_USER, old.apkInfo, vuserId), () -> {
            // withUser returns the same array when the user is already present, so enabling twice
            // changes nothing but still notifies an update.
            put(new GuestAppInfo(old.apkInfo, withUser(old.vuserIds, vuserId), old.appId, old.installTime), false);
            return null;
        }).isSuccess();
    }

    public boolean uninstallApp(String pkg) {
        GuestAppInfo old = apps.get(pkg);
        if (old == null) {
            return false;
        }
        return proceed(new AppProceedInfo(AppProceedInfo.ACTION_UNINSTALL, old.apkInfo, 0), () -> {
            // Removed from memory, store and package settings in that order before observers hear
            // onPkgRemoved.
            apps.remove(pkg);
            store.remove(pkg);
            packageService.removeSettings(pkg);
            // Only APKs copied into guest_apks by installPackage are deleted; host APK paths are
            // left in place.
            if (old.apkInfo.apkPath != null && old.apkInfo.apkPath.startsWith(context.getDir("guest_apks", Context.MODE_PRIVATE).getPath())) {
                new File(old.apkInfo.apkPath).delete();
            }
            for (AppProceedObserver o : observers) o.onPkgRemoved(pkg);
            return null;
        }).isSuccess();
    }

    /** A guest app's uninstall request. */
    public boolean uninstallPackage(String pkg) {
        return uninstallApp(pkg);
    }

    /** Starts the guest app's launch activity for the virtual user. */
    public AppProceedInfo launchApp(String pkg, int vuserId) {
        GuestAppInfo app = apps.get(pkg);
        if (app == null) {
            // Reports NOT_INSTALLED for user 0, like reinstallApp.
            return notInstalled(AppProceedInfo.ACTION_LAUNCH, pkg, 0);
        }
        AppProceedInfo info = new AppProceedInfo(AppProceedInfo.ACTION_LAUNCH, app.apkInfo, vuserId);
        // The launch intent comes from the host's package manager, so a package the host lacks has
        // none and the launch fails.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return info.finish(Code.FAILED, context.getString(R.string.guest_app_no_launch_activity, pkg));
        }
        // Any negative result, including the -1 a remote failure maps to, counts as failure.
        if (startLaunchActivity(intent, info.vuserId) < 0) {
            return info.finish(Code.FAILED, context.getString(R.string.guest_app_no_launch_activity, pkg));
        }
        // Launch does not use proceed, so it neither takes the busy slot nor notifies observers.
        return info.finish(Code.SUCCESS, null);
    }

    /** The one place a guest app's launch activity is started: through the engine's activity manager, in a host stub. */
    private int startLaunchActivity(Intent intent, int vuserId) {
        // The flag is added to the caller's intent, which is changed in place.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            return IGaiaActivityManager.Stub.asInterface(GProcessClient.get().getActivityManagerBinder())
                    .startActivity(intent, null, null, null, vuserId);
        } catch (RemoteException e) {
            // A remote failure maps to -1, which launchApp treats as failure.
            return -1;
        }
    }

    /** Stops every guest app in the engine for each of its users, as the engine's force-stop does. */
    public void stopAll() {
        // A remote failure ends the loop, leaving the remaining apps running, and nothing is
        // reported.
        try {
            IGaiaActivityManager am = IGaiaActivityManager.Stub.asInterface(GProcessClient.get().getActivityManagerBinder());
            for (GuestAppInfo app : apps.values()) {
                // Each package is stopped once per virtual user it is installed for.
                for (int vuserId : app.vuserIds) am.forceStopPackage(app.packageName, vuserId);
            }
        } catch (RemoteException e) {
        }
    }

    private AppProceedInfo proceed(AppProceedInfo info, Work work) {
        // Needs info.apkInfo to be non-null; each caller passes one.
        String pkg = info.apkInfo.pkgName;
        // A second action on a package while one is running fails at once with a busy message and
        // leaves the first untouched.
        if (proceeding.putIfAbsent(pkg, info) != null) {
            return info.finish(Code.FAILED, context.getString(R.string.guest_app_busy, pkg));
        }
        // Progress goes from 0 of 1.0 here to 1.0 of 1.0 after the work, with no steps in between.
        progress.put(pkg, new GInstallProgress(0, 1.0, false));
        for (AppProceedObserver o : observers) o.onStartProceed(info);
        // The work runs on the caller's thread, inside the busy window.
        String error = work.run();
        info.finish(error == null ? Code.SUCCESS : Code.FAILED, error);
        progress.put(pkg, new GInstallProgress(1.0, 1.0, true));
        // The busy slot is freed before onFinishProceed, so an observer can start a new action on
        // the same package from that callback.
        proceeding.remove(pkg);
        for (AppProceedObserver o : observers) o.onFinishProceed(info);
        // Set only after every observer has been told.
        info.notifiedFinish = true;
        return info;
    }

    /**
     * Finished directly, not through proceed, so observers hear nothing.
     */
    private AppProceedInfo notInstalled(int action, String pkg, int vuserId) {
        return new AppProceedInfo(action, null, vuserId)
                .finish(Code.NOT_INSTALLED, context.getString(R.string.guest_app_not_installed, pkg));
    }

    private void put(GuestAppInfo app, boolean added) {
        // Store first, then memory, then observers, so a listener calling findApp sees the new
        // record.
        store.save(app);
        apps.put(app.packageName, app);
        for (AppProceedObserver o : observers) {
            if (added) o.onAppAdded(app);
            else o.onAppUpdated(app);
        }
    }

    private int nextAppId() {
        // Starting below FIRST_APP_ID makes an empty map yield 10000; otherwise it is one past the
        // highest appId, e.g. ids 10000 and 10005 give 10006, and freed ids are not reused.
        int id = FIRST_APP_ID - 1;
        for (GuestAppInfo app : apps.values()) id = Math.max(id, app.appId);
        return id + 1;
    }

    private static int[] withUser(int[] vuserIds, int vuserId) {
        // If the user is already present, the same array is returned unchanged.
        for (int id : vuserIds) {
            if (id == vuserId) return vuserIds;
        }
        // Example: [0, 3] plus user 1 becomes [0, 3, 1], sorted to [0, 1, 3].
        int[] more = Arrays.copyOf(vuserIds, vuserIds.length + 1);
        more[vuserIds.length] = vuserId;
        Arrays.sort(more);
        return more;
    }

    private static void copyFile(File from, File to) throws IOException {
        // Both streams close on exit even when a read or write fails; an existing target file is
        // overwritten.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB blocks until read reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }
}
