package comparison;

import com.gaia.ngallery.sync.model.FileLastSyncedInfo;
import com.seltatra.lib.pfs.file.PrivateFile;

/**
 * The local side of a comparison: the file (null when there is none) and its last sync record.
 */
public class FileCompareInput {
	private final PrivateFile file;
	private final FileLastSyncedInfo syncInfo;

	public FileCompareInput(PrivateFile file, FileLastSyncedInfo syncInfo) {
		this.file = file;
		this.syncInfo = syncInfo;
	}

	public boolean exists() {
		return file != null && file.exists();
	}

	public FileLastSyncedInfo getSyncInfo() {
		return syncInfo;
	}
}
