/*
 * Works on the launcher's shortcut items through model update tasks. Each public method builds a
 * predicate, and forShortcuts enqueues a task that collects the matching shortcuts from the
 * background model. A callback then sets their progress, deletes them, or only rebinds them. Key
 * matching turns the guest package into its host package and also needs the same vuserId, while
 * package matching compares only the component's package. All the work happens when the model runs
 * the task, not during the call.
 */
package shortcut;

import android.os.Process;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.model.BaseModelUpdateTask;
import com.android.launcher3.util.ItemInfoMatcher;
import com.seltatra.hider.utils.PackageNameUtils;
import com.seltatra.hider.utils.ShortcutUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Finds, updates and removes the launcher's guest shortcuts. Packages given as host packages are
 * matched against the shortcut's component; keys by guest package and vuserId.
 */
public final class ShortcutManager {

	/**
	 * Gets the task that did the scan, so an implementation can use that task's model writer and
	 * bind its changes from the same task.
	 */
	public interface ShortcutsCallback {
		void onShortcuts(BaseModelUpdateTask task, ArrayList<ShortcutInfo> shortcutInfos);
	}

	private ShortcutManager() {}

	/** Hands the shortcuts of the key (possibly none) to the callback, inside a model task. */
	public static void loadShortcut(LauncherModel model, ShortcutKey key, ShortcutsCallback callback) {
		forShortcuts(model, matching(key), callback);
	}

	/** Marks the key's shortcuts as installed. */
	public static void createShortcut(LauncherModel model, ShortcutKey key) {
		// Progress 100 is how a shortcut is marked installed, and it takes the same
		// write-and-rebind path as partial progress.
		updateProgress(model, key, 100);
	}

	/** Marks every shortcut of the host package as installed. */
	public static void createShortcutByPkg(LauncherModel model, String hostPkg) {
		updateProgressByPkg(model, hostPkg, 100);
	}

	public static void updateProgress(LauncherModel model, ShortcutKey key, int progress) {
		forShortcuts(model, matching(key), (task, infos) -> setProgress(task, infos, progress));
	}

	public static void updateProgressByPkg(LauncherModel model, String hostPkg, int progress) {
		// Matches shortcuts of every vuserId, unlike the key-based updateProgress.
		forShortcuts(model, si -> hostPkg.equals(si.getPackageNameInComponent()),
				(task, infos) -> setProgress(task, infos, progress));
	}

	public static void removeShortcut(LauncherModel model, ShortcutKey key) {
		forShortcuts(model, matching(key), ShortcutManager::remove);
	}

	public static void removeShortcutsByPkg(LauncherModel model, String hostPkg) {
		forShortcuts(model, si -> hostPkg.equals(si.getPackageNameInComponent()), ShortcutManager::remove);
	}

	public static void removeShortcutsMatching(LauncherModel model, ItemInfoMatcher matcher) {
		forShortcuts(model, matcher::matchesItem, ShortcutManager::remove);
	}

	/** Redraws the shortcuts of the guest packages. */
	public static void refreshByPkgs(LauncherModel model, String... guestPkgs) {
		List<String> pkgs = Arrays.asList(guestPkgs);
		// Matching shortcuts are only rebound for display; nothing is written to the database.
		forShortcuts(model, si -> PackageNameUtils.containsPkg(pkgs, si.getPackageNameInComponent()),
				(task, infos) -> task.bindUpdatedShortcuts(infos, Process.myUserHandle()));
	}

	private static Predicate<ShortcutInfo> matching(ShortcutKey key) {
		// The host package is worked out once, when the predicate is built, rather than once for
		// each shortcut tested.
		String hostPkg = PackageNameUtils.toHostPkg(key.getPkgName());
		return si -> si.getVuserId() == key.getVuserId() && hostPkg.equals(si.getPackageNameInComponent());
	}

	private static void forShortcuts(LauncherModel model, Predicate<ShortcutInfo> which, ShortcutsCallback callback) {
		model.enqueueModelUpdateTask(new BaseModelUpdateTask() {
			@Override
			public void execute(LauncherModel.BgDataModel dataModel) {
				ArrayList<ShortcutInfo> found = new ArrayList<>();
				for (ItemInfo info : dataModel.itemsIdMap) {
					if (info instanceof ShortcutInfo && which.test((ShortcutInfo) info)) {
						found.add((ShortcutInfo) info);
					}
				}
				// Runs even when nothing matched, so every callback gets a list that may be empty.
				callback.onShortcuts(this, found);
			}
		});
	}

	private static void setProgress(BaseModelUpdateTask task, ArrayList<ShortcutInfo> infos, int progress) {
		for (ShortcutInfo si : infos) {
			ShortcutUtils.setProgress(si, progress);
			// Each item is written to the database before the single batch rebind below shows the
			// new progress.
			task.getModelWriter().updateItemInDatabase(si);
		}
		task.bindUpdatedShortcuts(infos, Process.myUserHandle());
	}

	private static void remove(BaseModelUpdateTask task, ArrayList<ShortcutInfo> infos) {
		for (ShortcutInfo si : infos) {
			task.getModelWriter().deleteItemFromDatabase(si);
		}
		task.bindUpdatedShortcuts(infos, Process.myUserHandle());
	}
}
