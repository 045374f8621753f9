/*
 * Opens and writes content URIs through a ContentResolver. A null stream becomes a
 * FileNotFoundException, so callers never get null back.
 */
package com.seltatra.commons.utils;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Streams to and from content URIs. */
public final class ContentStreamUtils {
	private ContentStreamUtils() {}

	public static InputStream openStream(ContentResolver resolver, Uri uri) throws IOException {
		InputStream in = resolver.openInputStream(uri);
		// The resolver can return null instead of throwing, so this turns that case into an
		// exception.
		if (in == null) {
			throw new FileNotFoundException("no stream for " + uri);
		}
		return in;
	}

	/** Copies the stream into the document, after its contents when append is set. */
	public static void writeStream(ContentResolver resolver, Uri uri, InputStream in, boolean append)
			throws IOException {
		// Mode "wa" appends and "w" overwrites. Try-with-resources closes only the output; the
		// caller still owns and closes in.
		try (OutputStream out = resolver.openOutputStream(uri, append ? "wa" : "w")) {
			if (out == null) {
				throw new FileNotFoundException("no stream for " + uri);
			}
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1. Only the n bytes actually read are
			// written.
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
		}
	}

	public static void closeSilently(Closeable closeable) {
		CloseUtils.closeQuietly(closeable);
	}
}
