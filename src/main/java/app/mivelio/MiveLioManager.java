/*
 * Keeps launcher shortcuts in step with guest apps reported by GuestAppManager, with which the
 * manager registers itself as observer. Each (package, vuserId) key lives in loadedApps or
 * proceedingApps, and only the observer callbacks change those sets, each under the stateLock
 * write lock. Once onInitApps has filled the sets and connectLauncher has supplied a launcher,
 * connectLauncherToModel deletes stale shortcuts, adds missing ones and starts the progress
 * thread; later callbacks then create, update or remove single shortcuts. queryProgressLoop polls
 * install progress every POLL_INTERVAL_MS for packages held in both guestAppsByPkg and
 * progressByPkg, and pushes it to shortcuts and progress listeners. The install, uninstall,
 * reinstall, launch and enable calls block, so their Async variants run them on BackgroundExecutor
 * and report through listener lists and an optional ResultCallback.
 */
package app.mivelio;

import shortcut.GuestAppKey;
import shortcut.ShortcutKey;
import shortcut.ShortcutManager;
import shortcut.ErrorNotifier;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.android.launcher3.AppInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.R;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.model.BaseModelUpdateTask;
import com.android.launcher3.util.ItemInfoMatcher;
import com.seltatra.commons.utils.DebugLog;
import com.seltatra.commons.utils.LogTagUtils;
import com.seltatra.commons.utils.ToastUtils;
import com.seltatra.gaia.client.GProcessClient;
import com.seltatra.gaia.helper.utils.PkgUtils;
import com.seltatra.gaia.remote.ApkInfo;
import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GInstallProgress;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.hider.utils.PackageNameUtils;
import com.seltatra.hider.utils.ShortcutUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import appcontext.AppContextProvider;

import observer.AppProceedObserver;

import executor.BackgroundExecutor;
import observer.Listener;
import listener.ListenerList;
import analytics.AnalyticsTracker;
import math.Interpolation;
import guestapp.GuestAppManager;

public class MiveLioManager implements AppProceedObserver {

	/**
	 * Called from the task submitted to BackgroundExecutor, on whatever thread runs it, once the
	 * blocking operation has returned.
	 */
	public interface ResultCallback {
		public void onResult(String pkg, int vuserId, boolean result);
	}

	public static final String TAG = LogTagUtils.makeTag(MiveLioManager.class.getSimpleName());
	public static final int POLL_INTERVAL_MS = 500; // 0.5 sec
	/**
	 * Keyed by package name only, so registering a second vuserId for the same package replaces
	 * the first key. Writers change this map and progressByPkg together inside
	 * synchronized(guestAppsByPkg); the poll loop reads both without that monitor and relies on
	 * the concurrent maps.
	 */
	public final Map<String, GuestAppKey> guestAppsByPkg = new ConcurrentHashMap<>();
	// <PackageName, install progress>
	public final Map<String, Double> progressByPkg = new ConcurrentHashMap<>();
	/**
	 * Guards loadedApps, proceedingApps, appsLoaded, launcherConnected and launcher; getLoadedApps
	 * takes the read lock, while every observer callback and connectLauncher take the write lock.
	 */
	public final ReentrantReadWriteLock stateLock = new ReentrantReadWriteLock();
	/**
	 * Keys of installed guest apps with no action running; a plain HashSet, so it is read or
	 * changed only while stateLock is held.
	 */
	public final Set<GuestAppKey> loadedApps = new HashSet<>();
	/**
	 * Keys with an install, reinstall, enable, uninstall or remove-user action running; onInitApps
	 * and connectLauncherToModel keep a key out of loadedApps while it is here.
	 */
	public final Set<GuestAppKey> proceedingApps = new HashSet<>();
	/**
	 * Set true only after onInitApps has rebuilt both sets without error; until then
	 * tryConnectLauncherLocked does nothing.
	 */
	public boolean appsLoaded = false;
	/**
	 * True once connectLauncherToModel has synced the workspace; while false, onAppAdded and
	 * onStartProceed skip creating shortcuts and leave that to the full sync.
	 */
	public boolean launcherConnected = false;
	public Context context;
	public Launcher launcher;
	public LauncherModel launcherModel;
	/**
	 * Notified with the package name before installGuestApp asks GuestAppManager to install it.
	 */
	public ListenerList<String> pkgListeners = new ListenerList<>();

	public ListenerList<InstallResult> installResultListeners = new ListenerList<>();

	public ListenerList<VuserOpResult> opResultListeners = new ListenerList<>();
	/**
	 * Read and replaced only in ensureProgressThread, which synchronizes on this manager rather
	 * than on stateLock.
	 */
	public Thread progressThread;

	public ListenerList<ProgressEntry> progressListeners = new ListenerList<>();

	public MiveLioManager(Context context, LauncherModel launcherModel) {
		this.context = context;
		this.launcherModel = launcherModel;

		// The reconnect listener is added first, so a reconnect during startup re-registers the
		// observer through reconnectAppObserver.
		GProcessClient.get().addReconnectListener(this::reconnectAppObserver);
		// Registration runs off the caller's thread; if it throws, the error reaches onInitApps
		// and shows the helper-failure dialog.
		BackgroundExecutor.getInstance().getExecutor().execute(this::registerAppObserver);
	}

	/**
	 * @param progress 0 - 100, set to -1 to indicate use previous progress
	 */
	public static void ensureShortcut(Context context, Launcher launcher,
										LauncherModel launcherModel, ApkInfo apkInfo, int vuserId, int progress){
		// Does nothing while no launcher is connected. Otherwise it loads the shortcuts matching
		// (package, vuserId) and lets updateOrCreateShortcut decide, inside the model task,
		// whether to update them or add a new one.
		if (apkInfo == null || launcher == null) return;
		ShortcutKey searchCondition = new ShortcutKey(apkInfo.pkgName, vuserId);
		ShortcutManager.loadShortcut(launcherModel, searchCondition,
				(task, shortcutInfos) -> updateOrCreateShortcut(
						progress, apkInfo, launcher, vuserId, context, task, shortcutInfos));
	}

	/**
	 * progress is 0 to 100, or -1 to leave the current progress alone; a null or empty list means
	 * no shortcut exists yet for the key.
	 */
	public static void updateOrCreateShortcut(int progress, ApkInfo apkInfo, Launcher launcher, int vuserId, Context context, BaseModelUpdateTask task, ArrayList<ShortcutInfo> shortcutInfos) {
		if (shortcutInfos != null && shortcutInfos.size() > 0) {
			DebugLog.logFormat(TAG, "ensureMiveLio found shortcuts(num=%d) progress:%d", shortcutInfos.size(), progress);
			// The full icon is fetched only when at least one matching shortcut still uses a
			// low-res icon, and then it is fetched once for all of them.
			boolean hasLowResIcon = false;
			for (final ShortcutInfo info : shortcutInfos) {
				if (info.usingLowResIcon == true) {
					hasLowResIcon = true;
					break;
				}
			}
			Drawable defaultIcon = null;
			if (hasLowResIcon) {
				defaultIcon = apkInfo.getIconDrawable(launcher);
			}

			// With progress -1 and no low-res icon, nothing would change, so nothing is written or
			// bound. Example: progress -1 and one low-res shortcut gives an icon swap and a
			// database write, with the progress left alone.
			if (progress < 0 && defaultIcon == null) return; // Do not need to update shortcut

			// Update Shortcut
			for (final ShortcutInfo si : shortcutInfos) {
				boolean iconUpdated = false;

				// Update defaultIcon
				if (defaultIcon != null && si.usingLowResIcon) {
					ShortcutUtils.applyIcon(launcher, si, defaultIcon);
					si.usingLowResIcon = false;
					iconUpdated = true;
				}

				// Update Progress
				if (progress >= 0) {
					ShortcutUtils.setProgress(si, progress);
					iconUpdated = true;
				}

				// The database is written only for shortcuts that changed, yet the bind call below
				// passes the whole list back to the workspace.
				if (iconUpdated) {
					task.getModelWriter().updateItemInDatabase(si);
				}
			}
			// Tell the workspace about the updated shortcuts
			task.bindUpdatedShortcuts(shortcutInfos, Process.myUserHandle());
			return;
		}
		// No shortcut exists for the key, so one is built and added with the given progress, which
		// may be -1.
		DebugLog.logFormat(TAG, "ensureMiveLio create new shortcut for pkg(%s) vuserId(%d)", apkInfo.pkgName, vuserId);
		// Create a new shortcut
		ShortcutInfo shortcutInfo = ShortcutUtils.createShortcut(context, apkInfo, vuserId);
		ShortcutUtils.addShortcut(launcher, shortcutInfo, progress);
	}

	/*
	 * Interface to add Listeners
	 */
	public void addPkgListener(Listener<String> listener) {
		pkgListeners.addListener(listener, 0);
	}

	public void addInstallResultListener(Listener<InstallResult> listener) {
		installResultListeners.addListener(listener, 0);
	}

	public void addOpResultListener(Listener<VuserOpResult> listener) {
		opResultListeners.addListener(listener, 0);
	}

	public void addProgressListener(Listener<ProgressEntry> listener) {
		progressListeners.addListener(listener, 0);
	}

	/*
	 * APP Tracking
	 */

	public final void clearAppTracking() {
		// Holds the guestAppsByPkg monitor so both maps are emptied together with respect to
		// registerAppEntry and forgetAppProgress.
		synchronized (guestAppsByPkg) {
			guestAppsByPkg.clear();
			progressByPkg.clear();
		}
	}

	public final void forgetAppProgress(String pkg) {
		synchronized (guestAppsByPkg) {
			guestAppsByPkg.remove(pkg);
			// Drops the package's progress tracking whatever its vuserId, since both maps are
			// keyed by package only.
			progressByPkg.remove(pkg);
		}
	}

	public final void registerAppEntry(GuestAppKey app) {
		synchronized (guestAppsByPkg) {
			guestAppsByPkg.put(app.getPkgName(), app);
			// Each registration restarts progress at 0, even when the package was already being
			// tracked.
			progressByPkg.put(app.getPkgName(), Double.valueOf(0));
		}
	}

	public static String getTag() {
		return TAG;
	}

	public List<GuestAppKey> getLoadedApps() {
		final Lock lock = stateLock.readLock();
		lock.lock();
		try {
			// Copies the set under the read lock, so callers can iterate the result while
			// callbacks change loadedApps.
			return new ArrayList<>(this.loadedApps);
		} finally {
			lock.unlock();
		}
	}

	public Launcher getLauncher() {
		return launcher;
	}

	public void connectLauncher(Launcher launcher) {
		final Lock lock = stateLock.writeLock();
		lock.lock();
		try {
			// Passing the instance that is already connected changes nothing; any other instance,
			// null included, clears launcherConnected so the next sync runs again.
			if (this.launcher != null && this.launcher == launcher) {
				DebugLog.log(TAG, "launcher already connected");
				return;
			}
			this.launcherConnected = false;
			this.launcher = launcher;
			DebugLog.log(TAG, "tryConnectLauncher called");
			// The sync runs here only if onInitApps has already finished; otherwise onInitApps
			// runs it later.
			tryConnectLauncherLocked();
		} finally {
			lock.unlock();
		}
	}

	public boolean isAppTracked(String pkgName) {
		// True only for packages registered for progress polling and not yet forgotten, that is,
		// ones whose action is still in progress.
		synchronized (guestAppsByPkg) {
			return guestAppsByPkg.containsKey(pkgName);
		}
	}

	public void installGuestAppAsync(String pkgName, ResultCallback callback) {
		BackgroundExecutor.getInstance().getExecutor().execute(() -> {
			// Blocks the background thread until GuestAppManager returns; the callback gets the
			// vuserId that the result reports.
			final AppProceedInfo appProceedInfo = installGuestApp(pkgName);
			boolean success = appProceedInfo.isSuccess();
			if (callback != null) {
				callback.onResult(pkgName, appProceedInfo.vuserId, success);
			}
		});
	}

	public void uninstallGuestAppAsync(String packageName, @Nullable ResultCallback callback) {
		BackgroundExecutor.getInstance().getExecutor().execute(() -> uninstallGuestApp(packageName, callback));
	}

	public void reinstallGuestAppAsync(String packageName, @Nullable ResultCallback callback) {
		BackgroundExecutor.getInstance().getExecutor().execute(() -> reinstallGuestApp(packageName, callback));
	}

	public void launchGuestAppAsync(String packageName, int vuserId, @Nullable ResultCallback callback) {
		BackgroundExecutor.getInstance().getExecutor().execute(()-> launchGuestApp(packageName, vuserId, callback));
	}

	public void enableAppForUserAsync(String packageName, int vuserId, @Nullable ResultCallback callback) {
		// Equivalent to vuserId > 0, so vuserId 0 and negative ids are dropped without running the
		// task or calling the callback.
		if (vuserId != 0 && vuserId >= 0) {
			BackgroundExecutor.getInstance().getExecutor().execute(() -> enableAppForUser(packageName, vuserId, callback));
		}
	}

	public void installFromAppInfo(AppInfo item) {
		// Installs under the decoded package name and does not report back to any callback.
		installGuestAppAsync(item.getDecodedPkgName(), null);
	}

	/*
	 *
	 * AppProceedObserver methods
	 *
	 */

	/*
	 * Called with the loaded guest apps and the actions still in progress.
	 */
	@Override
	public void onInitApps(List<GuestAppInfo> apps, List<AppProceedInfo> proceedingInfos, Throwable err) {
		// The register paths land here with null lists and the exception; returning before the
		// lock is taken leaves the previous sets untouched.
		if (err != null) {
			DebugLog.logFormat(TAG, "initApps error: %s", err.getMessage());
			ErrorNotifier.showError(context, context.getString(R.string.dialog_title_helper_failure),
					context.getString(R.string.helper_is_not_working_properly));
			return;
		}

		Log.d(TAG, "initApps: " + apps.size());

		final Lock lock = stateLock.writeLock();
		lock.lock();
		try {
			// appsLoaded stays false until the rebuild succeeds, so if any step below throws, no
			// launcher sync can run on half-built sets. launcherConnected is not reset, so a
			// launcher connected earlier is not re-synced by the tryConnectLauncherLocked call
			// below.
			appsLoaded = false;
			clearAppTracking();
			loadedApps.clear();
			proceedingApps.clear();

			Log.d(TAG, "initApps scan shortcutInfos");
			// STEP1 : add or update proceeding app list
			for (AppProceedInfo ai : proceedingInfos) {
				switch (ai.action) {
					case AppProceedInfo.ACTION_INSTALL:
					case AppProceedInfo.ACTION_REINSTALL:
					case AppProceedInfo.ACTION_ENABLE_USER: {
						ApkInfo apkInfo = ai.apkInfo;
						if (apkInfo == null) {
							Log.d(TAG, "proceeding appInfo with has no apkInfo, skip");
							continue;
						}
						String loadedPkg = apkInfo.pkgName;
						if (!PkgUtils.isUserVisible(loadedPkg)) {
							Log.d(TAG, "proceeding appInfo(" + loadedPkg + ") user not visible, skip");
							continue;
						}

						Log.d(TAG, "accept appInfo(" + loadedPkg + ") as proceeding");
						GuestAppKey app = new GuestAppKey(ai.apkInfo, ai.vuserId);
						registerAppEntry(app);
						proceedingApps.add(app);
					}
				}
			}

			// STEP2 : add loaded app list
			for (GuestAppInfo appInfo : apps) {
				String loadedPkg = appInfo.packageName;
				if (!PkgUtils.isUserVisible(loadedPkg)) {
					Log.d(TAG, "loaded appInfo(" + loadedPkg + ") user not visible, skip");
					continue;
				}

				if(appInfo.vuserIds.length==0){
					// An app with no vuserIds is treated as installed for vuserId 0, and the
					// passed GuestAppInfo is changed in place. Example: vuserIds {} becomes {0},
					// giving the one key (pkg, 0).
					appInfo.vuserIds = new int[]{0};
				}

				for(int vuserId:appInfo.vuserIds) {
					GuestAppKey app = new GuestAppKey(appInfo.getApkInfo(), vuserId);
					if (proceedingApps.contains(app)) {
						Log.d(TAG, "loaded appInfo(" + loadedPkg + ") is proceeding some actions, skip");
						continue;
					}
					Log.d(TAG, "accept appInfo(" + loadedPkg + ") as loaded");
					loadedApps.add(app);
				}
			}

			this.appsLoaded = true;
			tryConnectLauncherLocked();

		} catch (Throwable t) {
			Log.e(TAG, "initApps failed", t);
			ErrorNotifier.showError(context, context.getString(R.string.dialog_title_helper_failure),
					context.getString(R.string.helper_is_not_working_properly));
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void onAppUpdated(GuestAppInfo app) {

		if (!PkgUtils.isUserVisible(app.packageName)) {
			return;
		}

		final Lock lock = stateLock.writeLock();
		lock.lock();
		try {
			// HashSet.add keeps an equal element that is already present, so the key is removed
			// first so that the stored key carries the new apkInfo. Only keys that were already
			// loaded get createMiveLio; a new vuserId is just added to loadedApps.
			for(int vuserId:app.vuserIds) {
				GuestAppKey guestAppKey = new GuestAppKey(app.getApkInfo(), vuserId);
				boolean wasLoaded = loadedApps.remove(guestAppKey);
				loadedApps.add(guestAppKey);
				if (wasLoaded) {
					createMiveLio(guestAppKey);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void onAppAdded(GuestAppInfo app) {

		if (!PkgUtils.isUserVisible(app.packageName)) {
			return;
		}

		final Lock lock = stateLock.writeLock();
		lock.lock();
		try {
			// Unlike onInitApps, an empty vuserIds array adds nothing here.
			for(int vuserId:app.vuserIds) {

				GuestAppKey guestAppKey = new GuestAppKey(app.getApkInfo(), vuserId);
				// Keys already tracked are left alone. A new key is added to loadedApps.
				if (loadedApps.contains(guestAppKey) || proceedingApps.contains(guestAppKey)) {
					continue;
				}
				loadedApps.add(guestAppKey);

				// The shortcut is added with progress -1, leaving any progress alone, and only
				// after the launcher sync has run; createMiveLio runs either way.
				if (launcherConnected) {
					ensureShortcutForApk(guestAppKey.getApkInfo(), guestAppKey.vuserId, -1);
				}
				createMiveLio(guestAppKey);
			}
		} finally {
			lock.unlock();
		}
	}

	/*
	 * Delete shortcut from target app
	 */
	@Override
	public void onPkgRemoved(String pkg) {

		if (!PkgUtils.isUserVisible(pkg)) {
			return;
		}

		final Lock lock = stateLock.writeLock();
		lock.lock();
		try {
			// Every vuserId of the package goes from both sets, each with its own shortcut; the
			// progress maps are not touched.
			for (Iterator<GuestAppKey> iterator = loadedApps.iterator(); iterator.hasNext();) {
				GuestAppKey guestAppKey = iterator.next();

				if (guestAppKey.getPkgName().equals(pkg)) {
					iterator.remove();
					removeMiveLio(guestAppKey);
				}
			}

			for (Iterator<GuestAppKey> iterator = proceedingApps.iterator(); iterator.hasNext();) {
				GuestAppKey guestAppKey = iterator.next();

				if (guestAppKey.getPkgName().equals(pkg)) {
					iterator.remove();
					removeMiveLio(guestAppKey);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void onStartProceed(AppProceedInfo appInfo) {
		// The progress thread is started before the visibility check, so even a package that is
		// not user-visible starts it.
		if (appInfo.apkInfo == null) return;
		ensureProgressThread();

		String pkgName = appInfo.apkInfo.pkgName;
		if (!PkgUtils.isUserVisible(pkgName)) {
			return;
		}

		GuestAppKey guestAppKey = new GuestAppKey(appInfo.apkInfo, appInfo.vuserId);
		final Lock lock = stateLock.writeLock();
		lock.lock();
		try {
			DebugLog.logFormat(TAG, "onStartProceed pkg(%s) vuserId(%d)", pkgName, appInfo.vuserId);
			// Install and enable-user just mark the key proceeding; reinstall also takes it out of
			// loadedApps. Uninstall and remove-user move the key across and return before
			// registerAppEntry, so they get no progress polling and no new shortcut; any other
			// action is ignored.
			switch (appInfo.action) {
				case AppProceedInfo.ACTION_INSTALL:
					proceedingApps.add(guestAppKey);
					break;
				case AppProceedInfo.ACTION_REINSTALL:
					loadedApps.remove(guestAppKey);
					proceedingApps.add(guestAppKey);
					break;
				case AppProceedInfo.ACTION_ENABLE_USER:
					proceedingApps.add(guestAppKey);
					break;
				case AppProceedInfo.ACTION_UNINSTALL:
				case AppProceedInfo.ACTION_REMOVE_USER:
					loadedApps.remove(guestAppKey);
					proceedingApps.add(guestAppKey);
					return;
				default:
					return;
			}
			registerAppEntry(guestAppKey);
			// Add shortcut to Launcher
			if (launcherConnected) {
				// A shortcut at 0% is added only if the launcher is synced; otherwise
				// connectLauncherToModel adds it from proceedingApps at 0 later.
				ensureShortcutForApk(guestAppKey.getApkInfo(), guestAppKey.vuserId, 0);
			}
			Log.d(TAG, "onStartProceed alive: " + progressThread);
		} finally {
			lock.unlock();
		}
	}

	/*
	 * This method is called when a guest app is installed, updated or etc.
	 *
	 */
	@Override
	public void onFinishProceed(AppProceedInfo appInfo) {
		if (appInfo.apkInfo == null) return;
		String pkgName = appInfo.apkInfo.pkgName;
		if (!PkgUtils.isUserVisible(pkgName)) {
			return;
		}

		GuestAppKey shortcutKey = new GuestAppKey(appInfo.apkInfo, appInfo.vuserId);
		final Lock lock = stateLock.writeLock();
		lock.lock();
		try {
			// A key goes back into loadedApps only if it was proceeding and findApp still finds
			// the package; the lookup is by package, not vuserId.
			if (proceedingApps.remove(shortcutKey)) {
				DebugLog.log(TAG, "old proceedInfo removed");
				// From onStartProceeding
				switch (appInfo.action) {
					case AppProceedInfo.ACTION_INSTALL:
					case AppProceedInfo.ACTION_REINSTALL:
					case AppProceedInfo.ACTION_ENABLE_USER: {

						if (GuestAppManager.getInstance().findApp(shortcutKey.pkgName) != null) {
							loadedApps.add(shortcutKey);
						}
						break;
					}
				}
			}

			// Runs whether or not the key was proceeding, so a finish without a matching start
			// still updates shortcuts.
			switch (appInfo.action) {
				case AppProceedInfo.ACTION_INSTALL:
				case AppProceedInfo.ACTION_REINSTALL:
				case AppProceedInfo.ACTION_ENABLE_USER: {
					// Polling stops for the package on success and failure alike, for all its
					// vuserIds.
					forgetAppProgress(pkgName);
					if (appInfo.isSuccess()) {
						DebugLog.logFormat(TAG, "try to activate guest shortcut: %s", pkgName);
						createMiveLio(shortcutKey);
					} else {
						String name = appInfo.apkInfo.getName();
						if (name != null) {
							name = name.trim();
						}
						// These two helper codes skip the error dialog; every other failure shows
						// the trimmed app name with the template, followed directly by
						// appInfo.msg.
						if (appInfo.code == AppProceedInfo.Code.HELPER_NO_INSTALL ||
								appInfo.code == AppProceedInfo.Code.HELPER_NO_REL_START) {
							DebugLog.log(TAG, "needs helper but not OK");
						} else {
							DebugLog.log(TAG, "got unexpected error");
							String failedMsg = AppContextProvider.getInstance().getString(R.string.notification_install_failed_template, name);
							ErrorNotifier.showError(context, name, failedMsg + appInfo.msg);
						}
						// On failure the shortcut is kept if the package still exists; otherwise
						// all of the package's shortcuts are removed through its host package
						// name.
						if (GuestAppManager.getInstance().findApp(pkgName) != null) {
							DebugLog.log(TAG, "activate guest shortcut for tryFix logic");
							createMiveLio(shortcutKey);
						} else {
							DebugLog.log(TAG, "delete guest shortcut");
							removeShortcuts(pkgName);
						}
					}
					refreshShortcuts(pkgName);
					break;
				}
				case AppProceedInfo.ACTION_REMOVE_USER:
				case AppProceedInfo.ACTION_UNINSTALL:
					// Uninstall removes the shortcuts of every vuserId of the package; remove-user
					// removes only this key's. On failure only a toast appears, and the key stays
					// out of both sets because the first switch restores only install-type
					// actions.
					if (appInfo.isSuccess()) {
						if (appInfo.action == AppProceedInfo.ACTION_UNINSTALL) {
							removeShortcuts(pkgName);
						} else if (appInfo.action == AppProceedInfo.ACTION_REMOVE_USER) {
							removeMiveLio(shortcutKey);
						}
						refreshShortcuts(pkgName);
					} else {
						ToastUtils.show(context, "Remove app failed!", Toast.LENGTH_LONG);
					}
					break;
			}
			// Only a plain install, and not reinstall or enable, triggers the ShortcutRefresher
			// pass, which runs whatever the outcome.
			if( appInfo.action == AppProceedInfo.ACTION_INSTALL ) {
				ShortcutRefresher.getInstance().refresh(context, pkgName);
			}
		} finally {
			lock.unlock();
		}
	}

	/*
	 *
	 * Shortcut management
	 *
	 */

	public final void createMiveLio(ShortcutKey key) {
		// Shortcuts for vuserId 0 are found by host package name; other vuserIds are found by the
		// full key. updateShortcutProgress splits the same way.
		if (key.getVuserId() == 0) {
			String pkgName = PackageNameUtils.toHostPkg(key.getPkgName());
			ShortcutManager.createShortcutByPkg(launcherModel, pkgName);
		} else {
			ShortcutManager.createShortcut(launcherModel, key);
		}
	}

	public final void removeMiveLio(ShortcutKey shortcutKey) {
		ShortcutManager.removeShortcut(launcherModel, shortcutKey);
	}

	public final void updateShortcutProgress(ShortcutKey shortcutKey, int progress){
		if (shortcutKey.getVuserId() == 0) {
			String pkgName = PackageNameUtils.toHostPkg(shortcutKey.getPkgName());
			ShortcutManager.updateProgressByPkg(launcherModel, pkgName, progress);
		} else {
			ShortcutManager.updateProgress(launcherModel, shortcutKey, progress);
		}
	}

	public final void removeShortcuts(String pkgName) {
		// Converts to the host package name, so every shortcut of the package is removed whatever
		// its vuserId.
		ShortcutManager.removeShortcutsByPkg(launcherModel, PackageNameUtils.toHostPkg(pkgName));
	}

	public final void refreshShortcuts(String... pkgName) {
		ShortcutManager.refreshByPkgs(launcherModel, pkgName);
	}

	/*
	 * GuestAppManager API
	 */
	public final AppProceedInfo installGuestApp(final String pkgName) {
		// Blocking; install listeners are notified before the install starts, and the install
		// always targets vuserId 0.
		long start = System.currentTimeMillis();
		pkgListeners.notifyListeners(pkgName);
		AppProceedInfo appInfo = GuestAppManager.getInstance().installApp(pkgName, 0);
		AnalyticsTracker.getInstance().trackInstall(AppContextProvider.getInstance().getContext(), pkgName, appInfo.isSuccess());
		long durationMs = System.currentTimeMillis() - start;
		// Only install and reinstall results reach installResultListeners; other actions the call
		// may report go to no listener.
		switch (appInfo.action) {
			case AppProceedInfo.ACTION_REINSTALL:
			case AppProceedInfo.ACTION_INSTALL: {
				Log.d(TAG, "installGuestApp onFinish notify result");
				InstallResult result = new InstallResult();
				result.setPkgName(pkgName);
				result.setVuserId(appInfo.vuserId);
				result.setStatus(appInfo.isSuccess() ? InstallResult.STATUS_SUCCESS : InstallResult.STATUS_FAILURE);
				installResultListeners.notifyListeners(result);
				break;
			}
		}
		// When the result is not marked isNotifiedFinish, an error dialog shows appInfo.msg,
		// whatever the success flag.
		if (!appInfo.isNotifiedFinish()) {
			ErrorNotifier.showError(context, pkgName, appInfo.msg);
		}
		return appInfo;
	}

	/**
	 * Reinstalls a package.
	 */
	public final void reinstallGuestApp(final String packageName, @Nullable ResultCallback callback) {
		Log.d(TAG, "reinstall: " + packageName + " starting");
		// Unlike installGuestApp, no listener list is notified; only the callback hears the
		// result.
		AppProceedInfo appInfo = GuestAppManager.getInstance().reinstallApp(packageName);
		if (!appInfo.isNotifiedFinish()) {
			ErrorNotifier.showError(context, packageName, appInfo.msg);
		}
		boolean success = appInfo.isSuccess();
		Log.d(TAG, "reinstall: " + packageName + " success=" + success);
		if (callback != null) {
			callback.onResult(packageName, appInfo.vuserId, success);
		}
	}

	/**
	 * Uninstalls a package.
	 */
	public final void uninstallGuestApp(final String packageName, @Nullable ResultCallback callback) {
		Log.d(TAG, "uninstall: " + packageName + " starting");
		boolean result = GuestAppManager.getInstance().uninstallApp(packageName);
		Log.d(TAG, "uninstall: " + packageName + " success=" + result);
		AnalyticsTracker.getInstance().trackUninstall(AppContextProvider.getInstance().getContext(), packageName, result);
		VuserOpResult opResult = new VuserOpResult();
		opResult.setPkgName(packageName);
		// The op result always reports vuserId 0; the InstallResult status constants have the same
		// values, 0 and 1, as VuserOpResult's.
		opResult.setVuserId(0);
		opResult.setStatus(result ? InstallResult.STATUS_SUCCESS : InstallResult.STATUS_FAILURE);
		opResultListeners.notifyListeners(opResult);
		if (callback != null) {
			callback.onResult(packageName, opResult.getVuserId(), result);
		}
	}

	/*
	 * Launches a guest app.
	 */
	public final void launchGuestApp(String packageName, int vuserId, @Nullable ResultCallback callback) {
		AppProceedInfo appInfo = GuestAppManager.getInstance().launchApp(packageName, vuserId);
		boolean result = appInfo.isSuccess();
		InstallResult resultItem = new InstallResult();
		resultItem.setPkgName(packageName);
		resultItem.setVuserId(appInfo.vuserId);
		resultItem.setStatus(result ? InstallResult.STATUS_SUCCESS : InstallResult.STATUS_FAILURE);
		// Launch outcomes go through installResultListeners, so those listeners see launches as
		// well as installs.
		installResultListeners.notifyListeners(resultItem);
		if (callback != null) {
			callback.onResult(packageName, appInfo.vuserId, result);
		}
	}

	/*
	 * Enables Guest App.
	 */
	public final void enableAppForUser(String packageName, int vuserId, @Nullable ResultCallback callback){
		boolean result = GuestAppManager.getInstance().enableApp(packageName, vuserId);
		VuserOpResult opResult = new VuserOpResult();
		opResult.setPkgName(packageName);
		// Reports the vuserId the caller passed, since enableApp returns only a boolean.
		opResult.setVuserId(vuserId);
		opResult.setStatus(result ? InstallResult.STATUS_SUCCESS : InstallResult.STATUS_FAILURE);
		opResultListeners.notifyListeners(opResult);
		if (callback != null) {
			callback.onResult(packageName, vuserId, result);
		}
	}

	// re-register the observer with the supervisor on reconnect
	public final void reconnectAppObserver() {
		// Makes sure the process connection is up before registering again; a failure is sent to
		// onInitApps as an error.
		GProcessClient.get().ensureConnected();
		try {
			Log.d(TAG, "reconnect appObserver to supervisor");
			GuestAppManager.getInstance().registerObserver(MiveLioManager.this);
		} catch (Throwable t) {
			onInitApps(null, null, t);
		}
	}

	public final void registerAppObserver() {
		try {
			Log.d(TAG, "initialize appObserver to supervisor");
			GuestAppManager.getInstance().registerObserver(MiveLioManager.this);
		} catch (Throwable t) {
			onInitApps(null, null, t);
		}
	}

	// Entry point for the progress polling thread
	public static void runProgressLoop(MiveLioManager manager) {
		manager.queryProgressLoop();
	}

	public final void queryProgressLoop() {
		// Never returns: an interrupt is logged and the loop goes on sleeping and polling.
		while (true) {

			try {
				Thread.sleep(POLL_INTERVAL_MS);
				// With nothing tracked, the loop only sleeps again.
				if (progressByPkg.size() == 0)
					continue;
				// Iterating the concurrent key set does not throw when forgetAppProgress or
				// registerAppEntry change the map mid-loop.
				for (String pkgName : progressByPkg.keySet()) {

					GuestAppKey app = guestAppsByPkg.get(pkgName);
					// The entry may disappear between reads, because other threads change the maps
					// without the guestAppsByPkg monitor being held here.
					if (app == null)
						continue;
					Double progressValue = progressByPkg.get(pkgName);
					if (progressValue == null)
						continue;

					double oldProgress = progressValue;
					GInstallProgress p = GuestAppManager.getInstance().getInstallProgress(pkgName);
					if (p != null) {
						Log.d(TAG, "queryProgressLoop pkg(" + pkgName + ") lastP:" + oldProgress + " progress:" + p.getProgress());
					} else {
						// If GuestAppManager has no progress for the package, nothing is written
						// this tick.
						continue;
					}

					double normalizedProgress = computeDisplayProgress(p, oldProgress);

					// Save progress
					if (p.isProceedEnd()) {
						// A finished action always shows 100%, whatever the computed value.
						normalizedProgress = 1.0;
					}

					progressByPkg.put(pkgName, normalizedProgress);

					// Truncates toward zero for the shortcut: 0.437 becomes 43.
					int progress = (int) (normalizedProgress * 100.0);

					// Write progress to db & view
					updateShortcutProgress(app, progress);
					ProgressEntry item = new ProgressEntry(pkgName, app.getVuserId());
					// The cast applies before the multiply, so listeners get an untruncated float:
					// 0.437 becomes about 43.7.
					item.setProgress((float) normalizedProgress * 100.0F);
					progressListeners.notifyListeners(item);
				}
			} catch (InterruptedException e) {
				Log.d(TAG, "queryProgressLoop Interrupted", e);
			}
		}
	}

	public final synchronized void ensureProgressThread() {
		// A new thread is started when none exists or the last one is no longer alive.
		if (this.progressThread == null || progressThread.isAlive() != true) {
			this.progressThread = new Thread(new ProgressLoop(this));
			this.progressThread.start();
		}
	}

	public final double computeDisplayProgress(GInstallProgress p, double oldProgress) {
		double stageProgress = p.getStageMaxProgress();
		double normalizedProgress = p.getProgress();
		// If the stage has a maximum and the reported value has not passed the old one, the shown
		// value holds at or moves toward the stage maximum; otherwise the reported value is used.
		// Examples: max 0.5, old 0.5, reported 0.3 gives 0.5; max 0.5, old 0.2, reported 0.3 gives
		// 0.3; max 0 always gives the reported value.
		if (stageProgress > 0.0 && oldProgress >= normalizedProgress) {
			if (oldProgress >= stageProgress) {
				normalizedProgress = stageProgress;
			} else {
				double ratio = 0.25;
				// Called with the stage maximum, the old value and the ratio 0.25, and the old
				// value as the last argument.
				normalizedProgress = Interpolation.interpolate(stageProgress, oldProgress, ratio, oldProgress);
			}
		}
		return normalizedProgress;
	}

	public final void tryConnectLauncherLocked() {

		// Callers hold the stateLock write lock. The sync runs only once apps are loaded, a
		// launcher is set and no sync has yet been done for it.
		if (this.appsLoaded != true) return;
		if (launcher == null) return;
		if (launcherConnected == true) return;

		Log.d(TAG, "tryConnectLauncherWLocked");
		connectLauncherToModel();
	}

	public final void connectLauncherToModel() {
		// Holds the model's data monitor while it reads itemsIdMap and issues shortcut removals
		// and additions.
		synchronized (LauncherModel.sBgDataModel) {
			DebugLog.log(TAG, "connect launcher");

			// -----------------------------------
			// STEP 1: Delete ghost shortcuts
			// -----------------------------------

			final Set<String> pkgSet = new HashSet<>();
			for (GuestAppKey info : loadedApps) {
				pkgSet.add(info.getPkgName());
			}
			// Add Proceeding items to delete target
			for (GuestAppKey info : proceedingApps) {
				pkgSet.add(info.getPkgName());
			}
			// Removes application-type items whose component package containsPkg matches against
			// the packages of all loaded and proceeding keys.
			ShortcutManager.removeShortcutsMatching(launcherModel, new ItemInfoMatcher(ItemInfo.ITEM_TYPE_APPLICATION) {
				@Override
				public boolean matches(ItemInfo info, ComponentName cn) {
					DebugLog.logFormat(getTag(), "delete imported seduce module match: '%s'", info.getPackageNameInComponent());
					return PackageNameUtils.containsPkg(pkgSet, info.getPackageNameInComponent());
				}
			});
			// -----------------------------------
			// STEP 2: Synchronize target shortcuts
			// -----------------------------------

			// Construct all pkg + vuserId
			Map<ShortcutKey, ShortcutInfo> workspaceItems = new HashMap<>();
			Iterator<ItemInfo> it = LauncherModel.sBgDataModel.itemsIdMap.iterator();
			while (it.hasNext()) {
				ItemInfo info = it.next();
				if (!(info instanceof ShortcutInfo)) {
					continue;
				}
				ShortcutInfo shortcutInfo = (ShortcutInfo) info;
				String pkg = shortcutInfo.getPackageNameInComponent();
				if (!PackageNameUtils.isGuestPkg(pkg)) {
					continue;
				}
				pkg = PackageNameUtils.toGuestPkg(pkg);
				int vuserId = shortcutInfo.getVuserId();
				ShortcutKey key = new ShortcutKey(pkg, vuserId);
				workspaceItems.put(key, shortcutInfo);
			}

			// Remove shortcuts which are Not in loaded/proceeding app list.
			for (Iterator<ShortcutKey> iterator = workspaceItems.keySet().iterator(); iterator.hasNext();) {
				ShortcutKey key = iterator.next();
				GuestAppKey appKey = new GuestAppKey(key);
				// Workspace shortcuts whose key is in neither set are deleted.
				if (!loadedApps.contains(appKey) && !proceedingApps.contains(appKey)) {
					removeMiveLio(key);
				}
			}

			// Add loadedApps shortcuts.
			for(GuestAppKey appKey:loadedApps){
				// Loaded keys with no workspace shortcut get one with progress -1, and proceeding
				// keys get one at 0 below.
				if (workspaceItems.containsKey(appKey)) {
					continue;
				} else {
					// Add shortcut
					ensureShortcutForApk(appKey.getApkInfo(), appKey.getVuserId(), -1);
				}
			}

			// Add proceeding shortcuts.
			for(GuestAppKey appKey:proceedingApps){
				if (workspaceItems.containsKey(appKey)) {
					continue;
				} else {
					// Add shortcut
					ensureShortcutForApk(appKey.getApkInfo(), appKey.getVuserId(), 0);
				}
			}
		}

		// Set after the model monitor is released; later callbacks then add shortcuts themselves.
		launcherConnected = true;
		ensureProgressThread();
	}

	public final void ensureShortcutForApk(ApkInfo apkInfo, int vuserId, int progress) {
		// Uses the current launcher field, so it does nothing while no launcher is connected.
		ensureShortcut(context, launcher, launcherModel, apkInfo, vuserId, progress);
	}

}
