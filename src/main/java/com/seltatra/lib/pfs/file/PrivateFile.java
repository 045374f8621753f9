/*
 * Wraps a root File and a slash-separated relative path, where an empty path is the root itself;
 * each operation resolves the real File on demand through real(). Children come from list() or
 * Factory, which join segments with '/', and I/O failures are rethrown as PfsIOException with a
 * numeric code.
 */
package com.seltatra.lib.pfs.file;

import com.seltatra.commons.file.FileType;
import com.seltatra.lib.pfs.exception.PfsIOException;
import com.seltatra.lib.pfs.file.exchange.ExchangeFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A file of the private file system: a path relative to the root of its storage.
 */
public class PrivateFile implements ExchangeFile {
	private final File root;
	private final String relativePath;

	public PrivateFile(File root, String relativePath) {
		this.root = root;
		this.relativePath = relativePath;
	}

	private File real() {
		return relativePath.isEmpty() ? root : new File(root, relativePath);
	}

	public String getName() {
		// The segment after the last '/', e.g. "a/b.txt" gives "b.txt"; the root's empty path
		// gives an empty name.
		return relativePath.substring(relativePath.lastIndexOf('/') + 1);
	}

	public String getRelativeFilename() {
		return getName();
	}

	public String getRelativePath() {
		return relativePath;
	}

	public String getRealPath() {
		return real().getAbsolutePath();
	}

	public boolean exists() {
		return real().exists();
	}

	public boolean isDirectory() {
		return real().isDirectory();
	}

	public long lastModified() {
		return real().lastModified();
	}

	public boolean mkdirs() {
		// Also true when the directory already existed, since mkdirs alone returns false then.
		return real().mkdirs() || real().isDirectory();
	}

	@Override
	public FileType getType() {
		return FileType.fromName(getName());
	}

	/** The children of this directory, or null when it is not one. */
	public List<PrivateFile> list() {
		String[] names = real().list();
		if (names == null) {
			return null;
		}
		List<PrivateFile> files = new ArrayList<>();
		for (String name : names) {
			files.add(new PrivateFile(root, relativePath.isEmpty() ? name : relativePath + "/" + name));
		}
		return files;
	}

	public InputStream getInputStream() throws PfsIOException {
		try {
			return new FileInputStream(real());
		} catch (IOException e) {
			// Code 6 here, 7 for writes and 3 for naming in Factory; the IOException is kept as
			// the cause.
			throw new PfsIOException(6, e);
		}
	}

	public void writeFromInputStream(InputStream in, boolean append) throws PfsIOException {
		try (OutputStream out = new FileOutputStream(real(), append)) {
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KiB chunks until read returns -1; only the output is closed here, the
			// input stays open for the caller.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			throw new PfsIOException(7, e);
		}
	}

	public void deleteQuietly() {
		deleteTree(real());
	}

	private static void deleteTree(File file) {
		// Children go first because File.delete removes only empty directories; listFiles is null
		// for a plain file. Failures are ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	public static class Factory {

		/** The file named name in parent; the name must be one plain path segment. */
		public static PrivateFile get(PrivateFile parent, String name) throws PfsIOException {
			// Rejecting '/', '.' and '..' keeps the new path exactly one segment below parent.
			if (name == null || name.isEmpty() || name.contains("/") || name.equals(".") || name.equals("..")) {
				throw new PfsIOException(3, "invalid file name: " + name);
			}
			return new PrivateFile(parent.root, parent.relativePath.isEmpty() ? name : parent.relativePath + "/" + name);
		}

		/** Like get, and creates the file empty when it does not exist yet. */
		public static PrivateFile create(PrivateFile parent, String name) throws PfsIOException {
			PrivateFile file = get(parent, name);
			try {
				// createNewFile returns false for an existing file, which is not treated as an
				// error.
				file.real().createNewFile();
			} catch (IOException e) {
				throw new PfsIOException(3, e);
			}
			return file;
		}
	}
}
