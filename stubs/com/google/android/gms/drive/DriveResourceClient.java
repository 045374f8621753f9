// Stand-in for the Google Drive Android API (com.google.android.gms.drive, no longer served): a
// drive kept on local disk. Each resource is <id>.meta (title, folder, modified, parents) and, for
// a file, <id>.data (its contents). Calls do their work at once and hand back finished tasks.
package com.google.android.gms.drive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

public class DriveResourceClient {
	private static final Object LOCK = new Object();
	private final File dir;

	DriveResourceClient(File dir) {
		this.dir = dir;
	}

	public Task<DriveFolder> getRootFolder() {
		return folder("root");
	}

	public Task<DriveFolder> getAppFolder() {
		return folder("appdata");
	}

	public Task<MetadataBuffer> listChildren(DriveFolder folder) {
		return run(() -> {
			String id = folder.getDriveId().id;
			load(id);
			List<Metadata> children = new ArrayList<>();
			for (String child : ids()) {
				Properties p = load(child);
				if (parents(p).contains(id)) {
					children.add(metadata(child, p));
				}
			}
			return new MetadataBuffer(children);
		});
	}

	public Task<DriveFolder> createFolder(DriveFolder parent, MetadataChangeSet changes) {
		return run(() -> create(parent, changes.title, true, null).asDriveFolder());
	}

	public Task<DriveContents> createContents() {
		return Tasks.forResult(new DriveContents(new byte[0]));
	}

	public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changes, DriveContents contents) {
		return run(() -> create(parent, changes.title, false, contents.written.toByteArray()).asDriveFile());
	}

	public Task<Metadata> getMetadata(DriveResource resource) {
		return run(() -> metadata(resource.getDriveId().id, load(resource.getDriveId().id)));
	}

	/**
	 * The mode is ignored in this stub: the contents always hold the file's bytes, unlike the
	 * Drive API, which opens contents for reading or writing as the mode asks.
	 */
	public Task<DriveContents> openFile(DriveFile file, int mode) {
		return run(() -> {
			File data = file(file.getDriveId().id, ".data");
			if (!data.isFile()) {
				throw new FileNotFoundException("not a drive file: " + file.getDriveId().id);
			}
			byte[] bytes = new byte[(int) data.length()];
			try (DataInputStream in = new DataInputStream(new FileInputStream(data))) {
				in.readFully(bytes);
			}
			return new DriveContents(bytes);
		});
	}

	/**
	 * Nothing happens here in this stub, whereas the Drive API closes the contents and drops
	 * changes that were not committed.
	 */
	public Task<Void> discardContents(DriveContents contents) {
		return Tasks.forResult(null);
	}

	/** Replaces every parent of the resource with the given ones. */
	public Task<Void> setParents(DriveResource resource, Set<DriveId> parents) {
		return run(() -> {
			String id = resource.getDriveId().id;
			Properties p = load(id);
			StringBuilder ids = new StringBuilder();
			for (DriveId parent : parents) {
				ids.append(ids.length() == 0 ? "" : ",").append(parent.id);
			}
			p.setProperty("parents", ids.toString());
			save(id, p);
			return null;
		});
	}

	/** Deletes the resource and, for a folder, everything in it. */
	public Task<Void> delete(DriveResource resource) {
		return run(() -> {
			load(resource.getDriveId().id);
			remove(resource.getDriveId().id);
			return null;
		});
	}

	private Task<DriveFolder> folder(String id) {
		return run(() -> {
			if (!file(id, ".meta").exists()) {
				save(id, entry(id, true, ""));
			}
			return new DriveId(id).asDriveFolder();
		});
	}

	private DriveId create(DriveFolder parent, String title, boolean folder, byte[] data) throws IOException {
		String parentId = parent.getDriveId().id;
		if (!Boolean.parseBoolean(load(parentId).getProperty("folder"))) {
			throw new IOException("not a drive folder: " + parentId);
		}
		String id = UUID.randomUUID().toString();
		if (data != null) {
			try (OutputStream out = new FileOutputStream(file(id, ".data"))) {
				out.write(data);
			}
		}
		save(id, entry(title, folder, parentId));
		return new DriveId(id);
	}

	private void remove(String id) throws IOException {
		for (String child : ids()) {
			if (parents(load(child)).contains(id)) {
				remove(child);
			}
		}
		file(id, ".data").delete();
		file(id, ".meta").delete();
	}

	private static Properties entry(String title, boolean folder, String parents) {
		Properties p = new Properties();
		p.setProperty("title", title);
		p.setProperty("folder", String.valueOf(folder));
		p.setProperty("modified", String.valueOf(System.currentTimeMillis()));
		p.setProperty("parents", parents);
		return p;
	}

	private static Metadata metadata(String id, Properties p) {
		return new Metadata(new DriveId(id), p.getProperty("title"), Boolean.parseBoolean(p.getProperty("folder")),
			new Date(Long.parseLong(p.getProperty("modified"))));
	}

	private static List<String> parents(Properties p) {
		return Arrays.asList(p.getProperty("parents").split(","));
	}

	private File file(String id, String suffix) {
		return new File(dir, id + suffix);
	}

	private List<String> ids() {
		List<String> ids = new ArrayList<>();
		String[] names = dir.list();
		for (String name : names == null ? new String[0] : names) {
			if (name.endsWith(".meta")) {
				ids.add(name.substring(0, name.length() - 5));
			}
		}
		return ids;
	}

	private Properties load(String id) throws IOException {
		File meta = file(id, ".meta");
		if (!meta.exists()) {
			throw new FileNotFoundException("no drive resource " + id);
		}
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(meta)) {
			p.load(in);
		}
		return p;
	}

	private void save(String id, Properties p) throws IOException {
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(file(id, ".meta"))) {
			p.store(out, null);
		}
	}

	private static <T> Task<T> run(Callable<T> work) {
		synchronized (LOCK) {
			try {
				return Tasks.forResult(work.call());
			} catch (Exception e) {
				return Tasks.forException(e);
			}
		}
	}
}
