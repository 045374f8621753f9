package app.drive.sync;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import album.AlbumFolder;

/**
 * Pairs remote folders with local albums of the same title and syncs each pair; an entry without
 * a partner is paired with null. Mode 0, the only one, matches titles exactly.
 */
public class FolderMatcher {

	public FolderMatcher(int mode) {
	}

	public List<Task<?>> match(List<Metadata> remote, List<AlbumFolder> local, BiFunction<Metadata, AlbumFolder, Task<?>> sync) {
		return pair(remote, local, AlbumFolder::getName, sync);
	}

	static <L> List<Task<?>> pair(List<Metadata> remote, List<L> local, Function<L, String> name, BiFunction<Metadata, L, Task<?>> sync) {
		Map<String, L> byName = new LinkedHashMap<>();
		for (L entry : local) {
			byName.put(name.apply(entry), entry);
		}
		List<Task<?>> tasks = new ArrayList<>();
		for (Metadata metadata : remote) {
			tasks.add(sync.apply(metadata, byName.remove(metadata.getTitle())));
		}
		for (L entry : byName.values()) {
			tasks.add(sync.apply(null, entry));
		}
		return tasks;
	}
}
