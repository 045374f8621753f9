// Stand-in for the Google Drive Android API (com.google.android.gms.drive, no longer served): a
// drive kept on local disk, see DriveResourceClient.
package com.google.android.gms.drive;

import java.util.Date;

public class Metadata {
	private final DriveId driveId;
	private final String title;
	private final boolean folder;
	private final Date modifiedDate;

	public Metadata(DriveId driveId, String title, boolean folder, Date modifiedDate) {
		this.driveId = driveId;
		this.title = title;
		this.folder = folder;
		this.modifiedDate = modifiedDate;
	}

	public DriveId getDriveId() {
		return driveId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isFolder() {
		return folder;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}
}
