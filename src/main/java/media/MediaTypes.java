package media;

import com.seltatra.commons.file.FileType;
import com.seltatra.lib.pfs.exception.PfsIOException;
import com.seltatra.lib.pfs.file.PrivateFile;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import album.AlbumFolder;
import appcontext.AppContextProvider;

/**
 * The gallery: its storage, its albums (the directories under the storage's root) and the file
 * types that it shows as images and videos.
 */
public class MediaTypes {
	private static final Set<FileType> IMAGES = EnumSet.of(FileType.JPEG, FileType.PNG, FileType.GIF, FileType.WEBP, FileType.BMP, FileType.HEIC);
	private static final Set<FileType> VIDEOS = EnumSet.of(FileType.MP4, FileType.MKV, FileType.WEBM, FileType.THREE_GP, FileType.MOV, FileType.AVI);
	private static final MediaTypes INSTANCE = new MediaTypes();

	/** The storage that the gallery uses; the default storage until another is set. */
	public static Storage currentStorage = getDefaultStorage();

	public static MediaTypes getInstance() {
		return INSTANCE;
	}

	public static boolean isImage(FileType type) {
		return IMAGES.contains(type);
	}

	public static boolean isVideo(FileType type) {
		return VIDEOS.contains(type);
	}

	/** The app's own storage for the gallery, or null before the app has started. */
	public static Storage getDefaultStorage() {
		AppContextProvider provider = AppContextProvider.get();
		return provider == null ? null : new Storage(new File(provider.getContext().getFilesDir(), "gallery"));
	}

	public PrivateFile getRoot() {
		if (currentStorage == null) {
			currentStorage = getDefaultStorage();
		}
		return currentStorage.root();
	}

	public synchronized List<AlbumFolder> getAlbums() {
		List<AlbumFolder> albums = new ArrayList<>();
		List<PrivateFile> dirs = getRoot().list();
		if (dirs != null) {
			for (PrivateFile dir : dirs) {
				if (dir.isDirectory()) {
					albums.add(new AlbumFolder(dir));
				}
			}
		}
		return albums;
	}

	/** Creates the album's directory; an existing album of that name is reused unless unique is set. */
	public synchronized AlbumFolder createAlbum(String name, boolean unique) throws PfsIOException {
		PrivateFile dir = PrivateFile.Factory.get(getRoot(), name);
		if (unique && dir.exists()) {
			throw new PfsIOException(3, "album exists: " + name);
		}
		if (!dir.mkdirs()) {
			throw new PfsIOException(3, "can not create album " + name);
		}
		return new AlbumFolder(dir);
	}

	/** Deletes the album with its files; false when there was no such album. */
	public synchronized boolean removeAlbum(String id) {
		try {
			PrivateFile dir = PrivateFile.Factory.get(getRoot(), id);
			if (!dir.isDirectory()) {
				return false;
			}
			dir.deleteQuietly();
			return !dir.exists();
		} catch (PfsIOException e) {
			return false;
		}
	}

	/** A place where the gallery keeps its files. */
	public static class Storage {
		private final File dir;

		public Storage(File dir) {
			this.dir = dir;
		}

		public boolean isMounted() {
			return dir.isDirectory() || dir.mkdirs();
		}

		public PrivateFile root() {
			return new PrivateFile(dir, "");
		}
	}
}
