/*
 * Wraps a PrivateFile so gallery media can be handled as an ExchangeFile; the type is read from
 * the wrapped file on each call.
 */
package com.gaia.ngallery.model;

import com.seltatra.commons.file.FileType;
import com.seltatra.lib.pfs.file.PrivateFile;
import com.seltatra.lib.pfs.file.exchange.ExchangeFile;

/**
 * An image or video of the gallery.
 */
public class MediaFile implements ExchangeFile {
	private final PrivateFile file;

	public MediaFile(PrivateFile file) {
		this.file = file;
	}

	public PrivateFile getFile() {
		return file;
	}

	@Override
	public FileType getType() {
		return file.getType();
	}
}
