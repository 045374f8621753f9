/*
 * Tests SafFile, a path-based file over Storage Access Framework documents, using a
 * PfsCompatCoreSAF bound to a tree URI of the external storage documents provider. Tests build
 * SafFiles from paths relative to the tree root and run create, write, list, rename, move, delete,
 * walk and descriptor operations on them. Results are checked through the SafFile API and, in
 * places, through java.io.File in Robolectric's external storage directory, which the provider
 * serves. Failures are expected as PfsIOException. LockedListing replaces the provider so that
 * listing one folder fails, for the deletion test that needs it.
 */
package com.seltatra.lib.pfs.compat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.android.externalstorage.ExternalStorageProvider;

import com.seltatra.commons.interfaces.WalkCmd;
import com.seltatra.lib.pfs.exception.PfsIOException;
import com.seltatra.lib.pfs.file.FileDescriptorHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import walk.WalkProgress;

/** SafFile over the manifest's external-storage documents provider, rooted at the primary volume. */
@RunWith(RobolectricTestRunner.class)
public class SafFileTest {
	/**
	 * Rooted at "primary:", so a path such as "/a/b" maps to the document id "primary:a/b".
	 */
	private final PfsCompatCoreSAF core = core("primary:");

	private static PfsCompatCoreSAF core(String rootDocId) {
		return new PfsCompatCoreSAF(RuntimeEnvironment.getApplication(),
				DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", rootDocId));
	}

	private SafFile file(String path) {
		return new SafFile(core, path);
	}

	private SafFile write(String path, String text) throws IOException {
		SafFile f = file(path);
		// Parent folders are created before writing, so deep paths such as "/keep/locked/f.txt"
		// can be written in one call.
		f.mkdirsParent();
		// The false flag replaces the contents; passing true appends, as the next test does.
		assertTrue(f.writeStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), false));
		return f;
	}

	private static String read(SafFile f) throws IOException {
		try (InputStream in = f.openInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static TreeSet<String> names(List<SafFile> files) {
		TreeSet<String> names = new TreeSet<>();
		for (SafFile f : files) {
			// A trailing slash marks folders, so one set of strings checks both the names and the
			// types of the children.
			names.add(f.getPath() + (f.isDirectory() ? "/" : ""));
		}
		return names;
	}

	@Test
	public void mkdirsAndCreateNewFileMakeTheTreeOnDisk() throws IOException {
		file("/a/b/c").mkdirs();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "a/b/c").isDirectory());
		SafFile f = file("/a/b/new.bin");
		assertTrue(f.createNewFile());
		assertTrue(f.refreshInfo(true).exists());
		assertFalse(f.isDirectory());
		// An existing folder must not be turned into a file, and an existing file must not be
		// turned into a folder; both attempts throw.
		try {
			file("/a/b").createNewFile();
			fail("a folder is not replaced by a file");
		} catch (PfsIOException expected) {
		}
		try {
			file("/a/b/new.bin").mkdirs();
			fail("a file is not made a folder");
		} catch (PfsIOException expected) {
		}
	}

	@Test
	public void writeReplacesOrAppendsAndReadsBack() throws IOException {
		SafFile f = write("/docs/note.txt", "first version");
		f = write("/docs/note.txt", "hello");
		// Replacing 13 bytes ("first version") with 5 ("hello") must leave only "hello", so a
		// replacing write truncates the older, longer contents.
		assertEquals("hello", read(f));
		f.writeStream(new ByteArrayInputStream(" world".getBytes(StandardCharsets.UTF_8)), true);
		assertEquals("hello world", read(f));
		// 11 is 5 bytes of "hello" plus 6 of " world"; refreshInfo(true) reloads the info so the
		// size reflects the append.
		assertEquals(11, f.refreshInfo(true).getSize());
	}

	@Test
	public void listFilesNamesChildrenAndIsNullForAFile() throws IOException {
		write("/dir/x.txt", "x");
		file("/dir/sub").mkdirs();
		assertEquals(new TreeSet<>(List.of("/dir/sub/", "/dir/x.txt")), names(file("/dir").listFiles()));
		assertTrue(file("/dir/sub").listFiles().isEmpty());
		// An empty folder lists as an empty list, while a file lists as null.
		assertNull(file("/dir/x.txt").listFiles());
	}

	@Test
	public void renameKeepsContents() throws IOException {
		write("/r/old.txt", "data");
		SafFile renamed = file("/r/old.txt").rename("new.txt");
		assertEquals("/r/new.txt", renamed.getPath());
		assertEquals("data", read(renamed));
		// rename returns a SafFile for the new path, and the old path must no longer exist.
		assertFalse(file("/r/old.txt").refreshInfo(true).exists());
	}

	@Test
	public void moveToAnotherFolder() throws IOException {
		write("/src/m.txt", "moved");
		file("/dst").mkdirs();
		SafFile moved = file("/src/m.txt").moveTo(file("/dst"));
		assertEquals("/dst/m.txt", moved.getPath());
		assertEquals("moved", read(moved));
		assertFalse(file("/src/m.txt").refreshInfo(true).exists());
		try {
			// Moving a source that does not exist throws instead of returning.
			file("/src/gone.txt").moveTo(file("/dst"));
			fail("a missing source is not moved");
		} catch (PfsIOException expected) {
		}
	}

	@Test
	public void renameAndMoveInASubFolderTreeNameTheFileUnderItsRoot() throws IOException {
		// The files are made with java.io under Private/docs, then reached through a second core
		// rooted at "primary:Private", so paths are relative to that folder.
		File docs = new File(Environment.getExternalStorageDirectory(), "Private/docs");
		docs.mkdirs();
		Files.writeString(new File(docs, "a.txt").toPath(), "private");
		PfsCompatCoreSAF sub = core("primary:Private");
		SafFile renamed = new SafFile(sub, "/docs/a.txt").rename("a2.txt");
		assertEquals("/docs/a2.txt", renamed.getPath());
		assertEquals("private", read(renamed));
		new SafFile(sub, "/dst").mkdirs();
		SafFile moved = renamed.moveTo(new SafFile(sub, "/dst"));
		assertEquals("/dst/a2.txt", moved.getPath());
		assertEquals("private", read(moved));
	}

	@Test
	public void deleteFileAndFoldersRecursively() throws IOException {
		write("/del/f.txt", "x");
		assertTrue(file("/del/f.txt").delete());
		assertFalse(file("/del/f.txt").refreshInfo(true).exists());
		// Deleting the tree root is refused and returns false.
		assertFalse(file("/").delete());

		file("/tree/a/b").mkdirs();
		file("/tree/c").mkdirs();
		assertTrue(file("/tree").deleteRecursively());
		// The folder-only tree is cleared but /tree itself remains, since a missing path would
		// list as null rather than empty. A tree holding a file returns false and keeps the file.
		assertTrue(file("/tree").listFiles().isEmpty());

		write("/kept/sub/f.txt", "x");
		assertFalse(file("/kept").deleteRecursively());
		assertTrue(file("/kept/sub/f.txt").refreshInfo(true).exists());
	}

	/** The documents provider, with the listing of any folder named "locked" failing. */
	public static class LockedListing extends ExternalStorageProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Only a children listing whose document id ends in "/locked" fails; other queries go
			// to the normal provider.
			if (uri.getPath().endsWith("/children") && DocumentsContract.getDocumentId(uri).endsWith("/locked")) {
				throw new IllegalStateException("listing failed");
			}
			return super.query(uri, projection, selection, selectionArgs, sortOrder);
		}
	}

	@Test
	public void aFolderWhoseListingFailsIsKeptWithItsFiles() throws IOException {
		write("/keep/locked/f.txt", "x");
		// Registering the subclass for the same authority puts it in place of the manifest's
		// provider, so listing /keep/locked fails during the recursive delete.
		Robolectric.buildContentProvider(LockedListing.class).create(RuntimeEnvironment.getApplication()
				.getPackageManager().resolveContentProvider("com.android.externalstorage.documents", 0));
		assertFalse(file("/keep").deleteRecursively());
		assertTrue(file("/keep/locked/f.txt").refreshInfo(true).exists());
	}

	@Test
	public void walkVisitsTheTreeCountsProgressAndStops() throws IOException {
		write("/w/a.txt", "a");
		write("/w/d/b.txt", "b");
		List<String> visited = new ArrayList<>();
		List<long[]> updates = new ArrayList<>();
		WalkProgress progress = new WalkProgress(
				(current, total, finished) -> updates.add(new long[]{current, total, finished ? 1 : 0}));
		assertTrue(file("/w").walk(f -> {
			visited.add(f.getPath());
			return WalkCmd.INSIDE;
		}, progress));
		assertEquals(new TreeSet<>(List.of("/w/a.txt", "/w/d", "/w/d/b.txt")), new TreeSet<>(visited));
		// The walk visits three entries and reports progress five times; the last update has
		// current 3 and finished set.
		assertEquals(5, updates.size());
		assertArrayEquals(new long[]{3, 1}, new long[]{updates.get(4)[0], updates.get(4)[2]});

		List<String> seen = new ArrayList<>();
		assertTrue(file("/w").walk(f -> {
			seen.add(f.getPath());
			return WalkCmd.OUTSIDE;
		}, null));
		assertFalse(file("/w").walk(f -> {
			seen.add(f.getPath());
			return WalkCmd.STOP;
		}, null));
		// Two entries in total, one from each walk: OUTSIDE after the first entry still ends with
		// true, and STOP ends at once with false.
		assertEquals(2, seen.size());
	}

	@Test
	public void containsFilesLooksIntoSubfoldersOnlyWhenRecursive() throws IOException {
		write("/c/sub/f.txt", "x");
		// A non-recursive check ignores f.txt because /c holds only a folder, and a tree of empty
		// folders has no files even when searched recursively.
		assertFalse(file("/c").containsFiles(false));
		assertTrue(file("/c").containsFiles(true));
		file("/empty/sub").mkdirs();
		assertFalse(file("/empty").containsFiles(true));
	}

	@Test
	public void openFileDescriptorReadsTheFile() throws IOException {
		write("/fd.txt", "bytes");
		try (FileDescriptorHolder holder = file("/fd.txt").openFileDescriptor()) {
			// The descriptor is expected to start at offset 0, so reading it from the beginning
			// gives the whole file.
			assertEquals(0, holder.getOffset());
			assertEquals("bytes", new String(
					new FileInputStream(holder.getFileDescriptor()).readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void missingFileReportsMissing() {
		SafFile missing = file("/no/such.txt");
		assertFalse(missing.refreshInfo(true).exists());
		assertNull(missing.listFiles());
		try {
			missing.openFileDescriptor();
			fail("a missing file has no descriptor");
		} catch (PfsIOException e) {
			assertEquals(4, e.code);
		}
	}

	@Test
	public void pathRules() {
		// Null and empty paths both mean the root, and relative paths get a leading slash. A
		// child's path is the parent path joined with its name. The document id is the root id
		// plus the path without its leading slash, so "primary:" gives "primary:a/b" while
		// "primary:Data" adds a slash and gives "primary:Data/a/b".
		assertTrue(file(null).isRoot());
		assertTrue(file("").isRoot());
		assertEquals("/a/b", file("a/b").getPath());
		assertEquals("/x", new SafFile(file("/"), "x").getPath());
		assertEquals("/a/x", new SafFile(file("/a"), "x").getPath());
		assertEquals("primary:a/b", file("/a/b").getDocId());
		assertEquals("primary:Data/a/b", new SafFile(core("primary:Data"), "/a/b").getDocId());
		assertEquals("/", file("/a").getParentPath());
		assertEquals("b", file("/a/b").getName());
	}
}
