/*
 * Shows the vault's icons as an AlertDialog of names; the tapped VaultIconInfo goes to the
 * caller's listener, which decides what to do with it.
 */
package com.seltatra.hider.vault.commons.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.seltatra.hider.R;
import com.seltatra.hider.variant.VariantManager;
import com.seltatra.hider.vault.commons.VaultIconInfo;

import java.util.List;

/**
 * A dialog listing the vault's icons; the one tapped is handed to the listener.
 */
public final class IconSelector {

	public interface OnIconSelectedListener {
		void onIconSelected(VaultIconInfo icon);
	}

	public static void show(Activity activity, VariantManager variantManager, OnIconSelectedListener listener) {
		// The list depends on vault mode, so the dialog offers what getIconInfoList returns when
		// it is shown.
		List<VaultIconInfo> icons = variantManager.getVault(activity).getIconInfoList(activity);
		String[] names = new String[icons.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = activity.getString(icons.get(i).getTitleRes());
		}
		new AlertDialog.Builder(activity)
			.setTitle(R.string.setting_vault_icon)
			.setItems(names, (dialog, which) -> listener.onIconSelected(icons.get(which)))
			.show();
	}
}
