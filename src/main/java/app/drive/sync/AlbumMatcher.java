package app.drive.sync;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.tasks.Task;
import com.seltatra.lib.pfs.file.PrivateFile;

import java.util.List;
import java.util.function.BiFunction;

/**
 * Pairs the remote files of an album with its local files of the same name, as FolderMatcher does.
 */
public class AlbumMatcher {

	public AlbumMatcher(int mode) {
	}

	public List<Task<?>> match(List<Metadata> remote, List<PrivateFile> local, BiFunction<Metadata, PrivateFile, Task<?>> sync) {
		return FolderMatcher.pair(remote, local, PrivateFile::getName, sync);
	}
}
