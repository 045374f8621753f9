package com.seltatra.hider.vault.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.seltatra.hider.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vaultmode.VaultModeManager;

/**
 * The vault's icons: the app's own icon, and the disguise icons while vault mode is on. The chosen
 * icon is stored; one that is not offered any more reads as the app's own. The selected icon's
 * activity-alias ("<package>.icon_<id>" in the manifest) is the app's entry in the device's launcher.
 */
public class Vault {

	private static final List<VaultIconInfo> ICONS = Arrays.asList(
		new VaultIconInfo("default", R.string.vault_icon_default, R.drawable.vault_icon_default),
		new VaultIconInfo("calculator", R.string.vault_icon_calculator, R.drawable.vault_icon_calculator));

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("vault", Context.MODE_PRIVATE);
	}

	public List<VaultIconInfo> getIconInfoList(Context context) {
		return new ArrayList<>(VaultModeManager.getInstance().isEnabled(context) ? ICONS : ICONS.subList(0, 1));
	}

	public VaultIconInfo getSelectedIcon(Context context) {
		String id = prefs(context).getString("selected_icon", null);
		for (VaultIconInfo info : getIconInfoList(context)) {
			if (info.getId().equals(id)) {
				return info;
			}
		}
		return ICONS.get(0);
	}

	public void setSelectedIcon(Context context, VaultIconInfo icon) {
		prefs(context).edit().putString("selected_icon", icon.getId()).apply();
		updateAppEntry(context);
	}

	/** Enables the selected icon's alias and disables the others. */
	public void updateAppEntry(Context context) {
		VaultIconInfo selected = getSelectedIcon(context);
		for (VaultIconInfo info : ICONS) {
			context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, context.getPackageName() + ".icon_" + info.getId()),
				info == selected ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
		}
	}
}
