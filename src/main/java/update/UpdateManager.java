/*
 * Checks for a newer version by sending the app's package and current version code to a
 * configurable server from a new thread. The whole reply is read as one number, and the result is
 * reported on the UI thread. The server address comes from a preference, with a resource string as
 * its default. A result of -1 stands for any failure, and showResult turns that into a toast.
 */
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.pm.PackageInfoCompat;

import com.seltatra.commons.utils.MarketUtils;
import com.seltatra.hider.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import appcontext.AppContextProvider;

/**
 * Asks the update server for the latest version code. The server's address is the setting
 * {@link #KEY_SERVER_URL} (default R.string.update_server_url); an empty address turns checking off.
 */
public class UpdateManager {

	public static final String KEY_SERVER_URL = "update_server_url";
	private static final String TAG = "UpdateManager";
	private static final UpdateManager INSTANCE = new UpdateManager();

	public static UpdateManager getInstance() {
		return INSTANCE;
	}

	private static String serverUrl(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("update", Context.MODE_PRIVATE);
		// A stored value takes precedence over the resource default, even when it is empty, and
		// isCheckEnabled treats an empty value as off.
		return prefs.getString(KEY_SERVER_URL, context.getString(R.string.update_server_url));
	}

	public boolean isCheckEnabled() {
		return !serverUrl(AppContextProvider.get().getContext()).isEmpty();
	}

	/**
	 * Asks in the background; then offers a newer version in a dialog when showUpdate, and says
	 * that this one is the latest when showLatest. A failed check is always told.
	 */
	public void checkUpdate(Activity activity, boolean showUpdate, boolean showLatest) {
		String pkg = activity.getPackageName();
		long current;
		try {
			current = PackageInfoCompat.getLongVersionCode(activity.getPackageManager().getPackageInfo(pkg, 0));
		} catch (PackageManager.NameNotFoundException e) {
			// The activity's own package is expected to be found; if it is not, the check stops
			// here with an unchecked exception.
			throw new IllegalStateException(e);
		}
		// For example, version 42 of package p asks the server with ?package=p&versionCode=42
		// appended to its address.
		String url = serverUrl(activity) + "?package=" + pkg + "&versionCode=" + current;
		new Thread(() -> {
			long latest = -1;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try (InputStream in = connection.getInputStream()) {
					// The \A delimiter makes the scanner return the whole body as one token, and
					// that token must be a bare number once trimmed.
					latest = Long.parseLong(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().trim());
				} finally {
					connection.disconnect();
				}
			} catch (IOException | RuntimeException e) {
				// Network errors and a reply that does not parse both end up here, leaving latest
				// at -1.
				Log.w(TAG, "update check failed: " + url, e);
			}
			// The value is copied into an effectively final local so the UI lambda can capture it.
			long result = latest;
			activity.runOnUiThread(() -> showResult(activity, pkg, current, result, showUpdate, showLatest));
		}).start();
	}

	private static void showResult(Activity activity, String pkg, long current, long latest, boolean showUpdate, boolean showLatest) {
		// A negative value means the check failed, and this is reported whatever the two flags
		// say.
		if (latest < 0) {
			Toast.makeText(activity, R.string.update_failed, Toast.LENGTH_SHORT).show();
		} else if (latest > current) {
			if (showUpdate) {
				new AlertDialog.Builder(activity)
					.setMessage(R.string.update_available)
					.setPositiveButton(R.string.dialog_button_confirm, (d, w) -> MarketUtils.openMarket(activity, pkg, true))
					.setNegativeButton(R.string.dialog_button_cancel, null)
					.show();
			}
		} else if (showLatest) {
			Toast.makeText(activity, R.string.update_latest, Toast.LENGTH_SHORT).show();
		}
	}
}
