/*
 * Builds a horizontal settings row in code. Its vertical text column holds a title and a summary,
 * taken from the android:title and android:summary XML attributes, and leaves room after it for
 * subclasses to add an icon or a switch. setEnabled reaches every nested view, and an empty
 * summary hides its line.
 */
package com.seltatra.commons.ui.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltatra.hider.R;

/**
 * A settings row: a title (android:title) with a summary line (android:summary) under it.
 */
public class SettingEntryLayout extends LinearLayout {

	private final TextView titleView;
	private final TextView summaryView;

	public SettingEntryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		// Zero width with weight 1 lets the text column take whatever width the end views leave,
		// so a long title wraps instead of pushing them off the row.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		titleView = new TextView(context);
		// TextView.setTextSize takes sp by default, so the title follows the user's font size.
		titleView.setTextSize(16);
		texts.addView(titleView);
		summaryView = new TextView(context);
		texts.addView(summaryView);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingEntryLayout);
		// A missing attribute gives null, which setSummary treats as empty, so the summary line is
		// hidden.
		setTitle(a.getText(R.styleable.SettingEntryLayout_android_title));
		setSummary(a.getText(R.styleable.SettingEntryLayout_android_summary));
		// The TypedArray is recycled once both texts are read and is not used again.
		a.recycle();
	}

	public CharSequence getTitle() {
		return titleView.getText();
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	/** Sets the summary; an empty one hides the line. */
	public void setSummary(CharSequence summary) {
		summaryView.setText(summary);
		setSummaryEnabled(!TextUtils.isEmpty(summary));
	}

	public void setSummaryEnabled(boolean enabled) {
		summaryView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/** Enables or disables the row with everything in it. */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// View.setEnabled does not reach children, so the static overload walks the whole tree;
		// the two-argument call picks that overload, not this method again.
		setEnabled(this, enabled);
	}

	private static void setEnabled(ViewGroup group, boolean enabled) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			child.setEnabled(enabled);
			if (child instanceof ViewGroup) {
				setEnabled((ViewGroup) child, enabled);
			}
		}
	}
}
