/*
 * Tests the guest-app manager taken from a Robolectric-built Launcher, using two host apps
 * installed into the shadow package manager. setUp installs the host apps and starts the launcher.
 * It then waits until the manager reports the launcher connected and registers listeners. These
 * listeners record install and operation results as strings in heard, and progress polls in
 * progress. Tests assert on those records, on the model's shortcut list, on the workspace views
 * and on posted notifications. Asynchronous calls are awaited with waitFor, which keeps draining
 * the main looper so results posted back from other threads are applied. Several tests call the
 * manager's observer callbacks directly with hand-built AppProceedInfo values.
 */
package app.mivelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.R;
import com.android.launcher3.ShortcutInfo;
import com.seltatra.gaia.remote.ApkInfo;
import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GInstallProgress;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.server.GaiaActivityManagerService;
import com.seltatra.hider.utils.PackageNameUtils;
import com.seltatra.hider.utils.ShortcutUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import analytics.AnalyticsTracker;
import guestapp.GuestAppManager;
import observer.AppProceedObserver;
import shortcut.GuestAppKey;
import shortcut.ShortcutKey;
import shortcut.ShortcutManager;

/** Guest shortcuts on the launcher, from the launcher's start, with apps installed on the host. */
@RunWith(RobolectricTestRunner.class)
public class MiveLioManagerTest {
	/**
	 * Package names registered as launchable host apps in setUp; shortcuts() renders them as
	 * "pkg#vuserId progress", e.g. "org.example.alpha#0 100".
	 */
	static final String A = "org.example.alpha";
	static final String B = "org.example.beta";

	private Application app;
	private Launcher launcher;
	private MiveLioManager manager;
	/**
	 * Entries look like "result pkg vuserId status" or "op pkg vuserId status"; the list is
	 * synchronized because listeners may append from other threads while waitFor reads it on the
	 * test thread.
	 */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Every progress callback in arrival order; one test reads it from the install observer's
	 * thread as well as the test thread.
	 */
	private final List<ProgressEntry> progress = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Registers a package with a label and a main activity named pkg + ".MainActivity" that
	 * answers MAIN/LAUNCHER. This makes the package show in the host app list, and tests compare a
	 * launched intent's component with this same name.
	 */
	static void installHostApp(Application app, String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		installHostApp(app, A, "Alpha");
		installHostApp(app, B, "Beta");
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// Clearing here means later getNextStartedActivity calls see only activities the test
		// itself caused.
		shadowOf(launcher).clearNextStartedActivities(); // the first start's PIN setup
		manager = Launcher.getMiveLioManager();
		waitFor(() -> manager.launcherConnected);
		// Listeners are added only after the connection is up, so heard and progress start empty
		// for each test.
		manager.addInstallResultListener(r -> heard.add("result " + r.pkgName + " " + r.vuserId + " " + r.status));
		manager.addOpResultListener(r -> heard.add("op " + r.pkgName + " " + r.vuserId + " " + r.status));
		manager.addProgressListener(progress::add);
	}

	/**
	 * Polls for up to 5000 ms, idling the main looper before each check so callbacks posted from
	 * worker threads run. It sleeps 10 ms between tries and fails with "timed out" at the
	 * deadline; an interrupt is turned into an AssertionError.
	 */
	static void waitFor(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	/** The model's shortcuts as "pkg#vuserId progress". */
	static List<String> shortcuts() {
		List<String> out = new ArrayList<>();
		// Reads itemsIdMap under the shared model's lock; each item is cast to ShortcutInfo, so
		// any other item type would throw ClassCastException.
		synchronized (LauncherModel.sBgDataModel) {
			for (ItemInfo info : LauncherModel.sBgDataModel.itemsIdMap) {
				ShortcutInfo si = (ShortcutInfo) info;
				out.add(PackageNameUtils.toGuestPkg(si.getPackageNameInComponent()) + "#" + si.vuserId + " " + si.progress);
			}
		}
		// Sorting makes the result independent of insertion order, so tests can compare against a
		// fixed list such as [A#0 100, B#0 100].
		Collections.sort(out);
		return out;
	}

	/** The workspace as shown: each shortcut's title, and its progress while it shows one. */
	private List<String> workspace() {
		// Idling first applies pending view updates from the model before the children are read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup workspace = launcher.findViewById(R.id.workspace);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < workspace.getChildCount(); i++) {
			View v = workspace.getChildAt(i);
			View bar = v.findViewById(R.id.shortcut_progress);
			// The percentage is appended only while the progress bar is visible, so "Gamma 0%" is
			// an install under way and a bare "Alpha" a ready shortcut.
			out.add(((TextView) v.findViewById(R.id.shortcut_title)).getText()
					+ (bar.getVisibility() == View.VISIBLE ? " " + ((android.widget.ProgressBar) bar).getProgress() + "%" : ""));
		}
		return out;
	}

	private void pickHostApp(String label) {
		// Opens the hide-app menu, takes the latest alert dialog and clicks the first row whose
		// text equals the label; the test fails if no row matches.
		shadowOf(launcher).clickMenuItem(R.id.menu_hide_app);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < dialog.getListView().getCount(); i++) {
			if (label.equals(dialog.getListView().getItemAtPosition(i).toString())) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		fail("no " + label + " in the host app list");
	}

	private List<String> notifications() {
		List<String> out = new ArrayList<>();
		// Each notification becomes "title: text", in the order the shadow manager returns them.
		for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
			out.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT));
		}
		return out;
	}

	@Test
	public void installTwoAppsFromTheHostList() {
		// Each install waits in its start until the progress loop has polled it at least once.
		GuestAppManager.get().registerObserver(new Recorder() {
			@Override
			public void onStartProceed(AppProceedInfo info) {
				String pkg = info.apkInfo.pkgName;
				// Blocks for up to 3000 ms, returning as soon as any progress entry exists for
				// this package, or on interrupt.
				for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
					// The lock is needed because stream() over a synchronized list is not itself
					// synchronized.
					synchronized (progress) {
						if (progress.stream().anyMatch(p -> p.pkgName.equals(pkg))) return;
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		pickHostApp("Alpha");
		// Beta is picked only after Alpha's result arrives, so the two installs run one after the
		// other; "0 0" is vuser 0 with status 0, while the failure test expects status 1.
		waitFor(() -> heard.contains("result " + A + " 0 0"));
		pickHostApp("Beta");
		waitFor(() -> heard.contains("result " + B + " 0 0"));

		assertEquals(List.of(A + "#0 100", B + "#0 100"), shortcuts());
		assertEquals(List.of("Alpha", "Beta"), workspace());
		// For each package, the recorded progress must rise strictly and stay at most 100, e.g.
		// 20, 55, 100 passes but 20, 20 fails. At least one poll must have been seen for it.
		for (String pkg : new String[]{A, B}) {
			float last = 0;
			int polls = 0;
			synchronized (progress) {
				for (ProgressEntry p : progress) {
					if (!p.pkgName.equals(pkg)) continue;
					assertTrue(p.progress > last && p.progress <= 100);
					last = p.progress;
					polls++;
				}
			}
			assertTrue(polls > 0);
		}
		assertTrue(AnalyticsTracker.getInstance().events.contains("install " + A + " true"));
	}

	@Test
	public void failedInstallShowsItsErrorAndDropsTheShortcut() {
		// The package is not installed on the host. The result and the notification may arrive
		// separately, so waitFor checks for both.
		manager.installGuestAppAsync("org.example.missing", null);
		waitFor(() -> heard.contains("result org.example.missing 0 1") && !notifications().isEmpty());
		assertTrue(notifications().get(0).startsWith("org.example.missing: "));
		assertTrue(notifications().get(0).contains(app.getString(com.seltatra.hider.R.string.guest_app_not_on_host, "org.example.missing")));

		// Gamma bypasses the install path: onStartProceed adds a placeholder shown at 0%, and a
		// FAILED finish removes it and posts a notification carrying the message "no space".
		ApkInfo gamma = new ApkInfo("org.example.gamma", "Gamma", 1, "1", null);
		AppProceedInfo info = new AppProceedInfo(AppProceedInfo.ACTION_INSTALL, gamma, 0);
		manager.onStartProceed(info);
		assertEquals(List.of("Gamma 0%"), workspace());
		manager.onFinishProceed(info.finish(AppProceedInfo.Code.FAILED, "no space"));
		assertEquals(List.of(), workspace());
		assertEquals("Gamma: Failed to hide Gamma: no space", notifications().get(1));

		// A HELPER_NO_INSTALL finish also drops the shortcut but adds no notification, so the
		// count stays at 2.
		manager.onStartProceed(info = new AppProceedInfo(AppProceedInfo.ACTION_INSTALL, gamma, 0));
		manager.onFinishProceed(info.finish(AppProceedInfo.Code.HELPER_NO_INSTALL, "helper"));
		assertEquals(2, notifications().size());
		assertEquals(List.of(), shortcuts());
	}

	@Test
	public void uninstallRemovesTheAppsShortcuts() {
		manager.installGuestApp(A);
		manager.installGuestApp(B);
		// This adds a vuser 1 shortcut for A, so the model holds three shortcuts before the
		// uninstall.
		manager.enableAppForUser(A, 1, null);
		assertEquals(List.of(A + "#0 100", A + "#1 100", B + "#0 100"), shortcuts());
		List<Boolean> done = Collections.synchronizedList(new ArrayList<>());
		// Uninstalling A removes both its vuser 0 and vuser 1 shortcuts, while the op result is
		// recorded for vuser 0.
		manager.uninstallGuestAppAsync(A, (pkg, vuserId, result) -> done.add(result));
		waitFor(() -> !done.isEmpty());
		assertEquals(List.of(true), done);
		assertTrue(heard.contains("op " + A + " 0 0"));
		assertEquals(List.of(B + "#0 100"), shortcuts());
		assertEquals(List.of("Beta"), workspace());
		assertTrue(AnalyticsTracker.getInstance().events.contains("uninstall " + A + " true"));
	}

	@Test
	public void reinstallKeepsOneReadyShortcut() {
		manager.installGuestApp(A);
		List<Boolean> done = Collections.synchronizedList(new ArrayList<>());
		// After reinstall, the app keeps a single finished shortcut and its key is back in the
		// loaded apps, with no notification posted.
		manager.reinstallGuestAppAsync(A, (pkg, vuserId, result) -> done.add(result));
		waitFor(() -> !done.isEmpty());
		assertEquals(List.of(true), done);
		assertEquals(List.of(A + "#0 100"), shortcuts());
		assertTrue(manager.getLoadedApps().contains(new ShortcutKey(A, 0)));
		assertEquals(List.of(), notifications());
	}

	@Test
	public void tapOnAShortcutLaunchesTheGuestApp() {
		manager.installGuestApp(A);
		assertEquals(List.of("Alpha"), workspace());
		((ViewGroup) launcher.findViewById(R.id.workspace)).getChildAt(0).performClick();
		// The tap's launch result is expected as the second entry in heard.
		waitFor(() -> heard.size() == 2);
		assertEquals("result " + A + " 0 0", heard.get(1));
		Intent started = shadowOf(app).getNextStartedActivity();
		// The started intent carries the guest intent as a parcelable extra, and that inner
		// intent's component must be A's main activity.
		assertEquals(new ComponentName(A, A + ".MainActivity"), ((Intent) started.getParcelableExtra("GaiaKey@_guest_intent_")).getComponent());
	}

	@Test
	public void tapOnAVuser1ShortcutLaunchesTheGuestAppAsVuser1() {
		manager.installGuestApp(A);
		manager.enableAppForUser(A, 1, null);
		assertEquals(List.of("Alpha", "Alpha"), workspace());
		((ViewGroup) launcher.findViewById(R.id.workspace)).getChildAt(1).performClick();
		waitFor(() -> heard.contains("result " + A + " 1 0"));
		assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra(GaiaActivityManagerService.EXTRA_USER_ID, -1));
	}

	@Test
	public void enableForVuser1AddsASecondShortcutAndVuser0IsIgnored() {
		manager.installGuestApp(A);
		List<String> done = Collections.synchronizedList(new ArrayList<>());
		// Vuser 0 already has the app and reports nothing, so the only completion is "1 true".
		manager.enableAppForUserAsync(A, 0, (pkg, vuserId, result) -> done.add(vuserId + " " + result));
		manager.enableAppForUserAsync(A, 1, (pkg, vuserId, result) -> done.add(vuserId + " " + result));
		waitFor(() -> !done.isEmpty());
		assertEquals(List.of("1 true"), done);
		assertTrue(heard.contains("op " + A + " 1 0"));
		assertEquals(List.of(A + "#0 100", A + "#1 100"), shortcuts());
		assertEquals(List.of("Alpha", "Alpha"), workspace());
	}

	@Test
	public void reopenedLauncherRemovesGhostAndAddsMissingShortcut() {
		manager.installGuestApp(A);
		manager.installGuestApp(B);
		// This builds a mismatch: A's shortcut is removed and a shortcut for an untracked ghost
		// app is added with progress -1.
		ShortcutManager.removeShortcut(manager.launcherModel, new ShortcutKey(A, 0));
		ApkInfo ghost = new ApkInfo("org.example.ghost", "Ghost", 1, "1", null);
		ShortcutUtils.addShortcut(launcher, ShortcutUtils.createShortcut(app, ghost, 0), -1);
		assertEquals(List.of(B + "#0 100", "org.example.ghost#0 -1"), shortcuts());

		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		waitFor(() -> manager.launcherConnected);
		// After a new Launcher connects, the ghost is gone and A is back with progress -1, placed
		// after Beta in the workspace.
		assertEquals(List.of(A + "#0 -1", B + "#0 100"), shortcuts());
		assertEquals(List.of("Beta", "Alpha"), workspace());
	}

	@Test
	public void restartsKeepOneShortcutPerAppWhoseTapLaunchesIt() {
		manager.installGuestApp(A);
		manager.installGuestApp(B);
		for (int i = 0; i < 2; i++) {
			// a new start of the app: the Application again, the launcher's statics gone, then the Launcher
			app.onCreate();
			ReflectionHelpers.setStaticField(Launcher.class, "sMiveLioManager", null);
			launcher = Robolectric.buildActivity(Launcher.class).setup().get();
			shadowOf(launcher).clearNextStartedActivities(); // the PIN setup
			// Each pass waits on the newly created manager, since the static field was cleared.
			waitFor(() -> Launcher.getMiveLioManager().launcherConnected);
		}
		// Two restarts still leave exactly one finished shortcut per app.
		assertEquals(List.of(A + "#0 100", B + "#0 100"), shortcuts());
		assertEquals(List.of("Alpha", "Beta"), workspace());
		((ViewGroup) launcher.findViewById(R.id.workspace)).getChildAt(1).performClick();
		// The launch runs asynchronously, so the test waits until some activity has been started.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(B, B + ".MainActivity"), ((Intent) started.getParcelableExtra(GaiaActivityManagerService.EXTRA_GUEST_INTENT)).getComponent());
	}

	@Test
	public void displayProgressFollowsTheStageMaximum() {
		// Expected values for four inputs. With 0.5 and 0.6 against 0.65 the result is 0.6. With
		// 0.1 and 0.6 against 0.2 it is 0.3. With a second value of 0 against 0.7 it is the first
		// value, 0.5. With 0.5 and 0.6 against 0.2 it is 0.5.
		assertEquals(0.6, manager.computeDisplayProgress(new GInstallProgress(0.5, 0.6, false), 0.65), 1e-9);
		assertEquals(0.3, manager.computeDisplayProgress(new GInstallProgress(0.1, 0.6, false), 0.2), 1e-9);
		assertEquals(0.5, manager.computeDisplayProgress(new GInstallProgress(0.5, 0, false), 0.7), 1e-9);
		assertEquals(0.5, manager.computeDisplayProgress(new GInstallProgress(0.5, 0.6, false), 0.2), 1e-9);
	}

	@Test
	public void initAppsKeepsProceedingKeysOutOfLoadedApps() {
		ApkInfo a = new ApkInfo(A, "Alpha", 1, "1", null);
		ApkInfo b = new ApkInfo(B, "Beta", 1, "1", null);
		ApkInfo c = new ApkInfo("org.example.gamma", "Gamma", 1, "1", null);
		// A is enabled for vusers 0 and 1, but vuser 0 has a reinstall in progress. B has an empty
		// vuser array, and gamma appears only in an uninstall.
		manager.onInitApps(List.of(new GuestAppInfo(a, new int[]{0, 1}, 1, 0), new GuestAppInfo(b, new int[0], 2, 0)),
				List.of(new AppProceedInfo(AppProceedInfo.ACTION_REINSTALL, a, 0), new AppProceedInfo(AppProceedInfo.ACTION_UNINSTALL, c, 0)),
				null);
		// A's vuser 0 is held in proceedingApps instead of loadedApps, and B's empty vuser array
		// still yields B#0.
		assertEquals(Set.of(new ShortcutKey(A, 1), new ShortcutKey(B, 0)), Set.copyOf(manager.loadedApps));
		assertEquals(Set.of(new GuestAppKey(a, 0)), Set.copyOf(manager.proceedingApps));
		assertTrue(manager.isAppTracked(A));
		// Gamma appears only in the proceeding list and is not in the app list, so it is neither
		// proceeding nor tracked.
		assertFalse(manager.isAppTracked("org.example.gamma"));
	}

	@Test
	public void anAppListThatFailsToLoadIsReported() {
		ApkInfo a = new ApkInfo(A, "Alpha", 1, "1", null);
		// A null vuser array is reported as a helper failure through a single notification.
		manager.onInitApps(List.of(new GuestAppInfo(a, null, 1, 0)), List.of(), null);
		assertEquals(List.of(app.getString(R.string.dialog_title_helper_failure) + ": "
				+ app.getString(R.string.helper_is_not_working_properly)), notifications());
	}

	@Test
	public void anAddedAppKeepsItsShortcutWhenALauncherConnectsUntilItIsRemoved() {
		ApkInfo gamma = new ApkInfo("org.example.gamma", "Gamma", 1, "1", null);
		// The app is added before a Launcher connects; the new Launcher must still show its vuser
		// 0 shortcut as finished.
		manager.onAppAdded(new GuestAppInfo(gamma, new int[]{0}, 3, 0));
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		waitFor(() -> manager.launcherConnected);
		assertEquals(List.of("org.example.gamma#0 100"), shortcuts());
		// Removal takes effect synchronously, with no waiting.
		manager.onPkgRemoved("org.example.gamma");
		assertEquals(List.of(), shortcuts());
	}

	@Test
	public void uninstallRemovesEveryVuserAndRemoveForUserOnlyItsOwn() {
		manager.installGuestApp(A);
		manager.installGuestApp(B);
		manager.enableAppForUser(A, 1, null);
		manager.enableAppForUser(B, 1, null);
		ApkInfo a = GuestAppManager.get().findApp(A).getApkInfo();
		ApkInfo b = GuestAppManager.get().findApp(B).getApkInfo();
		// REMOVE_USER for vuser 1 removes only A#1, while UNINSTALL at vuser 0 removes both B#0
		// and B#1.
		manager.onFinishProceed(new AppProceedInfo(AppProceedInfo.ACTION_REMOVE_USER, a, 1).finish(AppProceedInfo.Code.SUCCESS, null));
		assertEquals(List.of(A + "#0 100", B + "#0 100", B + "#1 100"), shortcuts());
		manager.onFinishProceed(new AppProceedInfo(AppProceedInfo.ACTION_UNINSTALL, b, 0).finish(AppProceedInfo.Code.SUCCESS, null));
		assertEquals(List.of(A + "#0 100"), shortcuts());
	}

	/**
	 * Observer with empty callbacks, so a test overrides only the one it needs.
	 */
	static class Recorder implements AppProceedObserver {
		@Override
		public void onInitApps(List<GuestAppInfo> apps, List<AppProceedInfo> proceedingInfos, Throwable err) {}

		@Override
		public void onStartProceed(AppProceedInfo info) {}

		@Override
		public void onFinishProceed(AppProceedInfo info) {}

		@Override
		public void onAppAdded(GuestAppInfo app) {}

		@Override
		public void onAppUpdated(GuestAppInfo app) {}

		@Override
		public void onPkgRemoved(String pkg) {}
	}
}
