package album;

import com.gaia.ngallery.model.MediaFile;
import com.seltatra.lib.pfs.file.PrivateFile;

import java.util.ArrayList;
import java.util.List;

import gallery.AlbumMediaList;
import media.MediaTypes;

/**
 * An album of the gallery: a directory under the gallery's root holding its images and videos.
 */
public class AlbumFolder {

	public interface Listener {
		void onAlbumChanged(AlbumFolder album);
	}

	private final PrivateFile directory;
	private Listener listener;
	private AlbumMediaList mediaList;

	public AlbumFolder(PrivateFile directory) {
		this.directory = directory;
	}

	public String getId() {
		return directory.getName();
	}

	public String getName() {
		return directory.getName();
	}

	public PrivateFile getDirectory() {
		return directory;
	}

	public synchronized void setListener(Listener listener) {
		this.listener = listener;
	}

	/** Reads the album's media from its directory, on the calling thread. */
	public synchronized AlbumMediaList loadMediaList(Listener listener, boolean sync) {
		this.listener = listener;
		List<MediaFile> files = new ArrayList<>();
		List<PrivateFile> children = directory.list();
		if (children != null) {
			for (PrivateFile child : children) {
				if (MediaTypes.isImage(child.getType()) || MediaTypes.isVideo(child.getType())) {
					files.add(new MediaFile(child));
				}
			}
		}
		mediaList = new AlbumMediaList(files);
		return mediaList;
	}

	public synchronized void addMediaFile(MediaFile file) {
		List<MediaFile> files = getMediaList().getFiles();
		for (MediaFile f : files) {
			if (f.getFile().getRelativePath().equals(file.getFile().getRelativePath())) {
				return;
			}
		}
		files.add(file);
		if (listener != null) {
			listener.onAlbumChanged(this);
		}
	}

	public synchronized void removeMediaFile(MediaFile file) {
		if (getMediaList().getFiles().removeIf(f -> f.getFile().getRelativePath().equals(file.getFile().getRelativePath()))
				&& listener != null) {
			listener.onAlbumChanged(this);
		}
	}

	/** Reloads the media from the directory and tells the listener. */
	public synchronized void refresh() {
		loadMediaList(listener, true);
		if (listener != null) {
			listener.onAlbumChanged(this);
		}
	}

	public int getImageCount() {
		return count(false);
	}

	public int getVideoCount() {
		return count(true);
	}

	private synchronized AlbumMediaList getMediaList() {
		return mediaList != null ? mediaList : loadMediaList(listener, true);
	}

	private synchronized int count(boolean video) {
		int n = 0;
		for (MediaFile file : getMediaList().getFiles()) {
			if (video ? MediaTypes.isVideo(file.getType()) : MediaTypes.isImage(file.getType())) {
				n++;
			}
		}
		return n;
	}
}
