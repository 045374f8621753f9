package vaultmode;

import android.content.Context;

import com.seltatra.hider.variant.VariantManager;

/**
 * The vault mode switch, stored; the app's entry in the device's launcher follows it (Vault).
 */
public class VaultModeManager {

	private static final VaultModeManager INSTANCE = new VaultModeManager();

	public static VaultModeManager getInstance() {
		return INSTANCE;
	}

	public boolean isEnabled(Context context) {
		return context.getSharedPreferences("vault", Context.MODE_PRIVATE).getBoolean("vault_mode", false);
	}

	public void setEnabled(Context context, boolean enabled) {
		context.getSharedPreferences("vault", Context.MODE_PRIVATE).edit().putBoolean("vault_mode", enabled).apply();
		VariantManager.getInstance().getVault(context).updateAppEntry(context);
	}
}
