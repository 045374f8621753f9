// Stand-in for the Google Drive Android API (com.google.android.gms.drive, no longer served): a
// drive kept on local disk, see DriveResourceClient.
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

public class DriveFile implements DriveResource {
	public static final int MODE_READ_ONLY = ParcelFileDescriptor.MODE_READ_ONLY;

	private final DriveId driveId;

	DriveFile(DriveId driveId) {
		this.driveId = driveId;
	}

	@Override
	public DriveId getDriveId() {
		return driveId;
	}
}
