package shortcut;

import java.util.Objects;

/**
 * A launcher shortcut's identity: the guest package and the virtual user it runs as. Equal to any
 * other key (GuestAppKey too) with the same package and vuserId.
 */
public class ShortcutKey {
	public final String pkgName;
	public final int vuserId;

	public ShortcutKey(String pkgName, int vuserId) {
		this.pkgName = pkgName;
		this.vuserId = vuserId;
	}

	public String getPkgName() {
		return pkgName;
	}

	public int getVuserId() {
		return vuserId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ShortcutKey)) return false;
		ShortcutKey other = (ShortcutKey) o;
		return vuserId == other.vuserId && Objects.equals(pkgName, other.pkgName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(pkgName, vuserId);
	}

	@Override
	public String toString() {
		return pkgName + "#" + vuserId;
	}
}
