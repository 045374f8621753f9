package permissions;

/**
 * A runtime permission the app asks for.
 */
public class PermissionItem {

	public final String permission;

	public PermissionItem(String permission) {
		this.permission = permission;
	}
}
