/*
 * Settings row that appends a square 32 dp ImageView after the parent's text column, so the icon
 * sits at the row's end.
 */
package com.seltatra.commons.ui.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A settings row with an icon at its end.
 */
public class SettingEntryRightIconLayout extends SettingEntryLayout {

	private final ImageView iconView;

	public SettingEntryRightIconLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		iconView = new ImageView(context);
		// Converts 32 dp to whole pixels, truncating: density 1.5 gives 48 and density 2.625 gives
		// 84.
		int size = (int) (32 * getResources().getDisplayMetrics().density);
		addView(iconView, new LayoutParams(size, size));
	}

	public void setRightIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
	}

	public void setRightIconResource(int resId) {
		iconView.setImageResource(resId);
	}
}
