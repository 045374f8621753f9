/*
 * Registers a one-shot result launcher for each request, launches the system permission prompt
 * with it and passes the grants to the callback.
 */
package requester;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.concurrent.atomic.AtomicReference;

import permissions.PermissionItem;
import permissions.PermissionResult;

/**
 * Asks the user for runtime permissions and hands the answer to a callback.
 */
public class PermissionRequester {

	private static final PermissionRequester INSTANCE = new PermissionRequester();

	public static PermissionRequester getInstance() {
		return INSTANCE;
	}

	public void request(ComponentActivity activity, PermissionItem[] items, PermissionResult.Callback callback) {
		String[] permissions = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			permissions[i] = items[i].permission;
		}
		// The result callback needs the launcher in order to unregister it, but the launcher only
		// exists once register returns, so the callback reaches it through this holder, set right
		// after.
		AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
		launcher.set(activity.getActivityResultRegistry().register("permissions_" + callback.requestCode,
			new ActivityResultContracts.RequestMultiplePermissions(), grants -> {
				// Unregistering on the first result makes each registration one-shot, so the
				// registry drops it once the answer arrives.
				launcher.get().unregister();
				callback.onResult(new PermissionResult(grants));
			}));
		launcher.get().launch(permissions);
	}
}
