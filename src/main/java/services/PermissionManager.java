/*
 * Answers a permission check for a uid by asking the guest package service about each package that
 * uid owns, and grants as soon as any one of them holds the permission. The shared instance keeps
 * no state of its own.
 */
package services;

import android.content.pm.PackageManager;

import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.server.GuestPackageManagerService;

import guestapp.GuestAppManager;

/** Answers guests' permission checks: granted when a guest package of the uid requests it. */
public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager get() {
        return INSTANCE;
    }

    public int checkPermission(String permission, int uid) {
        GuestPackageManagerService pm = GuestAppManager.get().getPackageService();
        String[] packages = pm.getPackagesForUid(uid);
        // A uid with no packages (a null array) loops over nothing and ends up denied.
        for (String pkg : packages != null ? packages : new String[0]) {
            // The virtual user id is derived from the uid, so the grant is checked for that
            // virtual user.
            if (pm.checkPermission(permission, pkg, GaiaUserHandle.getVuserId(uid)) == PackageManager.PERMISSION_GRANTED) {
                return PackageManager.PERMISSION_GRANTED;
            }
        }
        return PackageManager.PERMISSION_DENIED;
    }
}
