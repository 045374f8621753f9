package com.android.launcher3;

import android.graphics.Bitmap;

/**
 * A shortcut on the workspace. progress is the install progress from 0 to 100; below 0 or at 100
 * the app is ready and no progress is shown.
 */
public class ShortcutInfo extends ItemInfo {
	public Bitmap iconBitmap;
	/** Set while the shortcut shows the placeholder instead of the app's own icon. */
	public boolean usingLowResIcon;
	public int progress = -1;
	public int vuserId;

	public int getVuserId() {
		return vuserId;
	}
}
