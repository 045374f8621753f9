package permissions;

import java.util.Map;

/**
 * The answer to a permission request: each permission asked for, granted or not.
 */
public class PermissionResult {

	public final Map<String, Boolean> grants;

	public PermissionResult(Map<String, Boolean> grants) {
		this.grants = grants;
	}

	/** Told the result of the request with this request code. */
	public abstract static class Callback {
		public final int requestCode;

		public Callback(int requestCode) {
			this.requestCode = requestCode;
		}

		public abstract void onResult(PermissionResult result);
	}
}
