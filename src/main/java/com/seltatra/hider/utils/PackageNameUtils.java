package com.seltatra.hider.utils;

import java.util.Collection;

/**
 * Guest and host package names. A guest app's shortcut names, as its component's package, the
 * host form of the guest package: the guest package with GUEST_PREFIX, which no real package name
 * holds.
 */
public final class PackageNameUtils {
	public static final String GUEST_PREFIX = "guest:";

	private PackageNameUtils() {}

	public static boolean isGuestPkg(String pkg) {
		return pkg != null && pkg.startsWith(GUEST_PREFIX);
	}

	public static String toHostPkg(String pkg) {
		return isGuestPkg(pkg) ? pkg : GUEST_PREFIX + pkg;
	}

	public static String toGuestPkg(String pkg) {
		return isGuestPkg(pkg) ? pkg.substring(GUEST_PREFIX.length()) : pkg;
	}

	/** Whether the package, in either form, is one of the guest packages given. */
	public static boolean containsPkg(Collection<String> guestPkgs, String pkg) {
		return pkg != null && guestPkgs.contains(toGuestPkg(pkg));
	}
}
