package com.seltatra.hider.variant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.seltatra.hider.vault.commons.Vault;

/**
 * The app's protection (a PIN guards the hidden apps), on and off, its PIN setup, and the vault.
 */
public class VariantManager {

	public static final int REQUEST_SETUP_PIN = 7001;
	public static final int REQUEST_CHECK_PIN = 7002;
	/** Opens PinSetupActivity as the PIN entry: it asks for the stored PIN. */
	public static final String EXTRA_CHECK_PIN = "check_pin";
	private static final VariantManager INSTANCE = new VariantManager();

	private final Vault vault = new Vault();

	public static VariantManager getInstance() {
		return INSTANCE;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("protection", Context.MODE_PRIVATE);
	}

	public boolean isProtectionEnabled(Context context) {
		return prefs(context).getBoolean("enabled", false);
	}

	public void disableProtection(Context context) {
		prefs(context).edit().putBoolean("enabled", false).apply();
	}

	/** Stores the PIN and turns protection on. */
	void enableProtection(Context context, String pin) {
		prefs(context).edit().putString("pin", pin).putBoolean("enabled", true).apply();
	}

	/** Opens the PIN setup screen, for a result (REQUEST_SETUP_PIN) when forResult. */
	public void setupPin(Activity activity, boolean forResult) {
		Intent intent = new Intent(activity, PinSetupActivity.class);
		if (forResult) {
			activity.startActivityForResult(intent, REQUEST_SETUP_PIN);
		} else {
			activity.startActivity(intent);
		}
	}

	/** Whether this is the stored PIN. */
	boolean isPin(Context context, String pin) {
		return pin.equals(prefs(context).getString("pin", null));
	}

	/**
	 * At the launcher's start: opens the PIN setup while no PIN was ever set, and the PIN entry
	 * (for a result, REQUEST_CHECK_PIN) while protection is on. Returns whether it asks for the PIN.
	 */
	public boolean onLauncherCreated(Activity launcher) {
		if (!prefs(launcher).contains("pin")) {
			setupPin(launcher, false);
		} else if (isProtectionEnabled(launcher)) {
			launcher.startActivityForResult(new Intent(launcher, PinSetupActivity.class).putExtra(EXTRA_CHECK_PIN, true), REQUEST_CHECK_PIN);
			return true;
		}
		return false;
	}

	public Vault getVault(Context context) {
		return vault;
	}
}
