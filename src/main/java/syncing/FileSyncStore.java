/*
 * Keeps last-sync records in two shared-preference files, one for files and one for album folders,
 * keyed by each item's relative path. A record is stored as the single string
 * "serverModified,syncedTime" and parsed back into a FileLastSyncedInfo. A path with no record
 * reads as null.
 */
package syncing;

import android.content.Context;
import android.content.SharedPreferences;

import com.gaia.ngallery.sync.model.FileLastSyncedInfo;
import com.seltatra.lib.pfs.file.PrivateFile;

/**
 * The records of the last sync of each file and each album folder, kept by path.
 */
public class FileSyncStore {
	private static final FileSyncStore INSTANCE = new FileSyncStore();

	public static FileSyncStore getInstance() {
		return INSTANCE;
	}

	public FileLastSyncedInfo getFileSyncInfo(Context context, PrivateFile file) {
		// File and folder records live in separate preference files, so a folder's record is never
		// found through the file getters, and the reverse also holds.
		return read(prefs(context, "file_sync_info"), file);
	}

	public FileLastSyncedInfo getLastSyncedInfo(Context context, PrivateFile folder) {
		return read(prefs(context, "folder_sync_info"), folder);
	}

	public void saveFileSyncInfo(Context context, PrivateFile file, FileLastSyncedInfo info) {
		write(prefs(context, "file_sync_info"), file, info);
	}

	public void saveFolderSyncInfo(Context context, PrivateFile folder, FileLastSyncedInfo info) {
		write(prefs(context, "folder_sync_info"), folder, info);
	}

	public void deleteFileSyncInfo(Context context, PrivateFile file) {
		prefs(context, "file_sync_info").edit().remove(file.getRelativePath()).apply();
	}

	public void deleteFolderSyncInfo(Context context, PrivateFile folder) {
		prefs(context, "folder_sync_info").edit().remove(folder.getRelativePath()).apply();
	}

	private static SharedPreferences prefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static FileLastSyncedInfo read(SharedPreferences prefs, PrivateFile file) {
		String value = prefs.getString(file.getRelativePath(), null);
		if (value == null) {
			return null;
		}
		// For example, "1700,1800" gives a server-modified value of 1700 and a synced time of
		// 1800.
		String[] parts = value.split(",");
		FileLastSyncedInfo info = new FileLastSyncedInfo();
		info.setLastModifedFromServer(Long.parseLong(parts[0]));
		info.setLastSyncedTime(Long.parseLong(parts[1]));
		return info;
	}

	private static void write(SharedPreferences prefs, PrivateFile file, FileLastSyncedInfo info) {
		// apply saves in the background, but the in-memory preferences already hold the new value,
		// so a read right after it in this process sees that value.
		prefs.edit().putString(file.getRelativePath(), info.getLastModifedFromServer() + "," + info.getLastSyncedTime()).apply();
	}
}
