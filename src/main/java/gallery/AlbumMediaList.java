package gallery;

import com.gaia.ngallery.model.MediaFile;

import java.util.List;

/**
 * The media files of one album, as last loaded.
 */
public class AlbumMediaList {
	private final List<MediaFile> files;

	public AlbumMediaList(List<MediaFile> files) {
		this.files = files;
	}

	public List<MediaFile> getFiles() {
		return files;
	}
}
