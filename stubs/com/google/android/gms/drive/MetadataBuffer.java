// Stand-in for the Google Drive Android API (com.google.android.gms.drive, no longer served): a
// drive kept on local disk, see DriveResourceClient.
package com.google.android.gms.drive;

import java.util.Iterator;
import java.util.List;

public class MetadataBuffer implements Iterable<Metadata> {
	private final List<Metadata> entries;

	MetadataBuffer(List<Metadata> entries) {
		this.entries = entries;
	}

	/** Frees the buffer: it holds no entries after this. */
	public void release() {
		entries.clear();
	}

	@Override
	public Iterator<Metadata> iterator() {
		return entries.iterator();
	}
}
