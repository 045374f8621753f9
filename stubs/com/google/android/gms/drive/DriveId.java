// Stand-in for the Google Drive Android API (com.google.android.gms.drive, no longer served): a
// drive kept on local disk, see DriveResourceClient.
package com.google.android.gms.drive;

public final class DriveId {
	final String id;

	DriveId(String id) {
		this.id = id;
	}

	public DriveFolder asDriveFolder() {
		return new DriveFolder(this);
	}

	public DriveFile asDriveFile() {
		return new DriveFile(this);
	}

	public DriveResource asDriveResource() {
		return asDriveFile();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DriveId && ((DriveId) o).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
