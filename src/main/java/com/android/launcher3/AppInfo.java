package com.android.launcher3;

import android.content.ComponentName;

import com.seltatra.hider.utils.PackageNameUtils;

/**
 * An app of the host that the launcher can start or hide.
 */
public class AppInfo extends ItemInfo {

	public AppInfo(ComponentName componentName, CharSequence title) {
		this.itemType = ITEM_TYPE_APPLICATION;
		this.componentName = componentName;
		this.title = title;
	}

	/** The app's real package name, also when the component names it in its host form. */
	public String getDecodedPkgName() {
		return PackageNameUtils.toGuestPkg(getPackageNameInComponent());
	}
}
