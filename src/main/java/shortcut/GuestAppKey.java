package shortcut;

import com.seltatra.gaia.remote.ApkInfo;

/**
 * A guest app's key with the app's ApkInfo (null when made from a bare ShortcutKey).
 */
public class GuestAppKey extends ShortcutKey {
	public final ApkInfo apkInfo;

	public GuestAppKey(ApkInfo apkInfo, int vuserId) {
		super(apkInfo.pkgName, vuserId);
		this.apkInfo = apkInfo;
	}

	public GuestAppKey(ShortcutKey key) {
		super(key.pkgName, key.vuserId);
		this.apkInfo = null;
	}

	public ApkInfo getApkInfo() {
		return apkInfo;
	}
}
