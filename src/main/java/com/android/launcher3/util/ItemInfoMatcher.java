package com.android.launcher3.util;

import android.content.ComponentName;

import com.android.launcher3.ItemInfo;

/**
 * Picks launcher items of one item type by the test in matches.
 */
public abstract class ItemInfoMatcher {
	public final int itemType;

	public ItemInfoMatcher(int itemType) {
		this.itemType = itemType;
	}

	public abstract boolean matches(ItemInfo info, ComponentName cn);

	public boolean matchesItem(ItemInfo info) {
		return info.itemType == itemType && matches(info, info.componentName);
	}
}
