package app.drive.sync;

import com.google.android.gms.drive.Metadata;

/**
 * The remote side of a comparison, taken from a drive entry (null when there is none).
 */
public class FileComparisonKey {
	private final Metadata metadata;

	public FileComparisonKey(Metadata metadata) {
		this.metadata = metadata;
	}

	public boolean exists() {
		return metadata != null;
	}

	public boolean isFolder() {
		return metadata.isFolder();
	}

	public long getModifiedTime() {
		return metadata.getModifiedDate().getTime();
	}
}
