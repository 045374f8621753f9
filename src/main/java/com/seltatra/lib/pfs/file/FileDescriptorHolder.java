package com.seltatra.lib.pfs.file;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;

/** An open file's descriptor and the offset its data starts at; close releases it. */
public interface FileDescriptorHolder extends Closeable {
	long getOffset();

	FileDescriptor getFileDescriptor() throws IOException;

	@Override
	void close();
}
