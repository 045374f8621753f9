package vaultmode;

import android.content.Context;

/**
 * The vault mode switch, stored.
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
	}
}
