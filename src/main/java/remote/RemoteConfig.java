package remote;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextProvider;

/**
 * The remote config values kept on the device (e.g. enable_iab, vip_contact_us); a missing key reads
 * as the caller's default.
 */
public class RemoteConfig {

	private static final RemoteConfig INSTANCE = new RemoteConfig();

	public static RemoteConfig getInstance() {
		return INSTANCE;
	}

	public SharedPreferences getConfig() {
		return AppContextProvider.get().getContext().getSharedPreferences("remote_config", Context.MODE_PRIVATE);
	}
}
