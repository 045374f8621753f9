package app.mivelio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;
import com.seltatra.gaia.remote.ApkInfo;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.hider.utils.ShortcutUtils;

import guestapp.GuestAppManager;
import shortcut.ShortcutKey;
import shortcut.ShortcutManager;

/**
 * Gives a guest app's shortcuts the app's current name and icon.
 */
public final class ShortcutRefresher {
	private static final ShortcutRefresher INSTANCE = new ShortcutRefresher();

	public static ShortcutRefresher getInstance() {
		return INSTANCE;
	}

	public void refresh(Context context, String pkgName) {
		MiveLioManager manager = Launcher.getMiveLioManager();
		GuestAppInfo app = GuestAppManager.getInstance().findApp(pkgName);
		if (manager == null || app == null) return;
		ApkInfo apkInfo = app.getApkInfo();
		Drawable icon = apkInfo.getIconDrawable(context);
		for (int vuserId : app.vuserIds.length == 0 ? new int[]{0} : app.vuserIds) {
			ShortcutManager.loadShortcut(manager.launcherModel, new ShortcutKey(pkgName, vuserId), (task, infos) -> {
				for (ShortcutInfo si : infos) {
					si.title = apkInfo.getName();
					if (icon != null) {
						ShortcutUtils.applyIcon(context, si, icon);
						si.usingLowResIcon = false;
					}
					task.getModelWriter().updateItemInDatabase(si);
				}
				task.bindUpdatedShortcuts(infos, Process.myUserHandle());
			});
		}
	}
}
