// Stand-in for the Google Drive Android API (com.google.android.gms.drive, no longer served): a
// drive kept on local disk, see DriveResourceClient.
package com.google.android.gms.drive;

public class DriveFolder implements DriveResource {
	private final DriveId driveId;

	DriveFolder(DriveId driveId) {
		this.driveId = driveId;
	}

	@Override
	public DriveId getDriveId() {
		return driveId;
	}
}
