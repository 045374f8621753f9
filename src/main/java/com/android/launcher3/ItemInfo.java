package com.android.launcher3;

import android.content.ComponentName;

/**
 * An item of the launcher: its database id, type, title and the component it opens.
 */
public class ItemInfo {
	public static final int ITEM_TYPE_APPLICATION = 0;
	public static final int ITEM_TYPE_SHORTCUT = 1;

	/** Row id in the launcher's database; -1 until saved. */
	public long id = -1;
	public int itemType;
	public CharSequence title;
	public ComponentName componentName;

	public String getPackageNameInComponent() {
		return componentName == null ? null : componentName.getPackageName();
	}
}
