package comparison;

import com.gaia.ngallery.sync.model.FileLastSyncedInfo;

import app.drive.sync.FileComparisonKey;

/**
 * Says what a sync does with a remote entry and its local counterpart: 1 copies the remote one
 * down, 2 deletes the local one, 5 copies the local one up, 6 deletes the remote one, 9 leaves both.
 * An entry missing on one side was deleted there if the pair has a sync record, else it is new.
 */
public class FileComparator {
	private final long toleranceMillis;

	public FileComparator(long toleranceMillis) {
		this.toleranceMillis = toleranceMillis;
	}

	public int compare(FileComparisonKey remote, FileCompareInput local) {
		FileLastSyncedInfo synced = local.getSyncInfo();
		if (!local.exists()) {
			return synced == null ? 1 : 6;
		}
		if (!remote.exists()) {
			return synced == null ? 5 : 2;
		}
		if (!remote.isFolder() && synced != null
			&& remote.getModifiedTime() > synced.getLastModifedFromServer() + toleranceMillis) {
			return 1;
		}
		return 9;
	}
}
