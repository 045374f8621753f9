package com.seltatra.hider.utils;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.seltatra.gaia.remote.ApkInfo;

/**
 * Builds guest shortcuts and puts them on the launcher.
 */
public final class ShortcutUtils {
	private ShortcutUtils() {}

	/** A shortcut for the guest app as the virtual user; not yet on the launcher. */
	public static ShortcutInfo createShortcut(Context context, ApkInfo apkInfo, int vuserId) {
		ShortcutInfo info = new ShortcutInfo();
		info.itemType = ItemInfo.ITEM_TYPE_SHORTCUT;
		info.title = apkInfo.getName();
		// the guest package as the class too: a component with an empty class does not read back from launcher.db
		info.componentName = new ComponentName(PackageNameUtils.toHostPkg(apkInfo.pkgName), apkInfo.pkgName);
		info.vuserId = vuserId;
		Drawable icon = apkInfo.getIconDrawable(context);
		if (icon != null) {
			applyIcon(context, info, icon);
		} else {
			info.usingLowResIcon = true;
		}
		return info;
	}

	/** Saves the shortcut with the progress (below 0: none) and shows it on the workspace. */
	public static void addShortcut(Launcher launcher, ShortcutInfo info, int progress) {
		setProgress(info, progress);
		LauncherModel model = launcher.getModel();
		model.getWriter().addItemToDatabase(info);
		model.bindWorkspace();
	}

	/** Draws the icon at the launcher's icon size into the shortcut. */
	public static void applyIcon(Context context, ShortcutInfo info, Drawable icon) {
		int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, size, size);
		icon.draw(new Canvas(bitmap));
		info.iconBitmap = bitmap;
	}

	public static void setProgress(ShortcutInfo info, int progress) {
		info.progress = progress;
	}
}
