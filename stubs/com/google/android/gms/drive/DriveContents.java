// Stand-in for the Google Drive Android API (com.google.android.gms.drive, no longer served): a
// drive kept on local disk, see DriveResourceClient.
package com.google.android.gms.drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** A file's contents: read from the bytes it was opened with, written into a buffer. */
public class DriveContents {
	private final byte[] data;
	final ByteArrayOutputStream written = new ByteArrayOutputStream();

	DriveContents(byte[] data) {
		this.data = data;
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(data);
	}

	public OutputStream getOutputStream() {
		return written;
	}
}
