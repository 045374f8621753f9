/*
 * Opens content URIs through ContentStreamUtils and copies a stream into a local file.
 */
package com.seltatra.commons.utils;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    private FileUtils() {
    }

    public static InputStream openInputStream(ContentResolver resolver, Uri uri) throws IOException {
        return ContentStreamUtils.openStream(resolver, uri);
    }

    /** Copies the stream into the file and closes it. */
    public static void writeToFile(File file, InputStream in, boolean append) throws IOException {
        // in is a try resource, so the caller's stream is closed here even when a read or write
        // throws. When append is false, an existing file is truncated first.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
