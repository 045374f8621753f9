package com.seltatra.commons.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * A settings row with a switch at its end; tapping the row toggles the switch.
 */
public class SettingEntrySwitchLayout extends SettingEntryLayout {

	private final CompoundButton switchView;

	public SettingEntrySwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		switchView = new Switch(context);
		addView(switchView);
		setOnClickListener(v -> switchView.toggle());
	}

	public void setChecked(boolean checked) {
		switchView.setChecked(checked);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		switchView.setOnCheckedChangeListener(listener);
	}
}
