package com.seltatra.lib.pfs.file.exchange;

import com.seltatra.commons.file.FileType;

/**
 * A file handed between the private file system and the gallery.
 */
public interface ExchangeFile {
	FileType getType();
}
