package com.seltatra.lib.pfs;

import android.os.Environment;

public final class PrivateFileSystem {
	private PrivateFileSystem() {}

	/** The path of the primary external storage, the first of the device's external roots. */
	public static String getExternalRootPathFirst() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
