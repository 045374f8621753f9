package syncing;

import android.content.Context;

import com.seltatra.lib.pfs.file.PrivateFile;

/**
 * Records each gallery file's upload state (0 not synced, 1 uploading, 2 synced) by its path.
 */
public class FileStateRecorder {
	private static final FileStateRecorder INSTANCE = new FileStateRecorder();

	public static FileStateRecorder getInstance() {
		return INSTANCE;
	}

	public void record(Context context, PrivateFile file, int state) {
		context.getSharedPreferences("file_sync_state", Context.MODE_PRIVATE).edit()
			.putInt(file.getRelativePath(), state).apply();
	}
}
