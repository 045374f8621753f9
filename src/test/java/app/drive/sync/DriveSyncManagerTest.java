/*
 * Runs the gallery's two-way sync against the Drive resource client and checks both sides
 * afterwards. Each test seeds local albums through MediaTypes and remote files through the same
 * client, then calls sync. That helper starts the singleton manager and polls the main looper
 * until the shared SyncStatusTracker settles. The reading helpers look up remote children by title
 * and local files by album and name, so assertions compare plain text bodies. The last two tests
 * call the manager's duplicate-title steps directly and wait on their Tasks.
 */
package app.drive.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.Task;
import com.seltatra.lib.pfs.file.PrivateFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import album.AlbumFolder;
import media.MediaTypes;
import settings.SyncSettings;
import syncing.SyncStatusTracker;

/** The gallery's sync with the drive, run as the app runs it: DriveSyncManager.getInstance().startSync(context, account). */
@RunWith(RobolectricTestRunner.class)
public class DriveSyncManagerTest {
	/**
	 * Title of the folder under the drive root that holds one subfolder per album; appFolder finds
	 * it by this title.
	 */
	private static final String APP_FOLDER = "APP_FOLDER_com.seltatra.hider";

	private Context context;
	private GoogleSignInAccount account;
	private DriveResourceClient drive;
	/**
	 * One tracker shared by the manager and every test; sync resets its state before each run, and
	 * the count fields are read after it.
	 */
	private final SyncStatusTracker status = SyncStatusTracker.getInstance();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Points local albums at the default storage so that createAlbum and getRoot in the
		// helpers use the same place as the manager.
		MediaTypes.currentStorage = MediaTypes.getDefaultStorage();
		account = GoogleSignInAccount.fromAccount(new Account("user@example.com", "com.google"));
		drive = Drive.getDriveResourceClient(context, account);
	}

	/**
	 * Three files in two albums: the first sync must create the app folder and exactly two album
	 * folders, each holding its files' bytes.
	 */
	@Test
	public void firstSyncCreatesAppFolderAndUploadsAlbums() throws Exception {
		addLocal("Beach", "a.jpg", "sand");
		addLocal("Beach", "b.png", "sea");
		addLocal("Home", "c.jpg", "door");

		sync();

		assertEquals(1, status.state);
		Map<String, Metadata> root = children(drive.getRootFolder().getResult());
		assertTrue(root.get(APP_FOLDER).isFolder());
		Map<String, Metadata> albums = children(folder(root.get(APP_FOLDER)));
		assertEquals(2, albums.size());
		Map<String, Metadata> beach = children(folder(albums.get("Beach")));
		assertEquals("sand", remoteText(beach.get("a.jpg")));
		assertEquals("sea", remoteText(beach.get("b.png")));
		assertEquals("door", remoteText(children(folder(albums.get("Home"))).get("c.jpg")));
	}

	@Test
	public void nextSyncBringsDownNewRemoteAlbumAndChangedRemoteFile() throws Exception {
		addLocal("Beach", "a.jpg", "old");
		sync();
		DriveFolder app = appFolder();
		DriveFolder beach = folder(children(app).get("Beach"));
		drive.delete(children(beach).get("a.jpg").getDriveId().asDriveFile());
		// Leaves a gap in time so the recreated remote a.jpg gets a later modified date than the
		// copy uploaded by the first sync, which lets the remote one win.
		Thread.sleep(5);
		addRemoteFile(beach, "a.jpg", "new");
		addRemoteFile(drive.createFolder(app, title("Trip")).getResult(), "t.jpg", "hill");

		sync();

		assertEquals(1, status.state);
		assertEquals("new", localText("Beach", "a.jpg"));
		assertEquals("hill", localText("Trip", "t.jpg"));
	}

	/**
	 * The second sync downloads m.mp4, and the third must leave own.mp4 and m.mp4 as they were on
	 * both sides.
	 */
	@Test
	public void videosSyncBothWaysAndAnUnchangedOneStays() throws Exception {
		addLocal("Beach", "own.mp4", "waves");
		sync();
		DriveFolder beach = folder(children(appFolder()).get("Beach"));
		addRemoteFile(beach, "m.mp4", "film");
		sync();
		sync();

		Map<String, Metadata> remote = children(beach);
		assertEquals("waves", remoteText(remote.get("own.mp4")));
		assertEquals("film", remoteText(remote.get("m.mp4")));
		assertEquals("film", localText("Beach", "m.mp4"));
	}

	@Test
	public void remoteFoldersWithOneTitleAreMergedIntoTheNewer() throws Exception {
		// With nothing local, this sync only creates the app folder, so the two same-titled Beach
		// folders below are made on the remote side alone.
		sync();
		DriveFolder app = appFolder();
		addRemoteFile(drive.createFolder(app, title("Beach")).getResult(), "x.jpg", "older");
		// Gives the second Beach folder the later date; after the sync only it remains, holding
		// x.jpg moved from the older folder and y.jpg.
		Thread.sleep(5);
		DriveFolder newer = drive.createFolder(app, title("Beach")).getResult();
		addRemoteFile(newer, "y.jpg", "newer");

		sync();

		List<Metadata> albums = list(app);
		assertEquals(1, albums.size());
		assertEquals(newer.getDriveId(), albums.get(0).getDriveId());
		assertEquals(2, children(newer).size());
		assertEquals("older", localText("Beach", "x.jpg"));
		assertEquals("newer", localText("Beach", "y.jpg"));
	}

	@Test
	public void albumRemovedOnOneSideSinceLastSyncIsRemovedOnTheOther() throws Exception {
		addLocal("Beach", "a.jpg", "sand");
		addLocal("Home", "c.jpg", "door");
		sync();
		DriveFolder app = appFolder();
		// Beach is removed locally and Home remotely, both after a sync that had seen them, so the
		// next sync must delete each on the other side.
		assertTrue(MediaTypes.getInstance().removeAlbum("Beach"));
		drive.delete(children(app).get("Home").getDriveId().asDriveFolder());

		sync();

		assertEquals(1, status.state);
		assertTrue(children(app).isEmpty());
		assertTrue(MediaTypes.getInstance().getAlbums().isEmpty());
	}

	@Test
	public void countsAndStatusEndRight() throws Exception {
		addLocal("Beach", "a.jpg", "sand");
		addLocal("Beach", "b.jpg", "sea");
		addLocal("Beach", "v.mp4", "waves");
		// The app folder already exists here, so the sync must reuse it rather than make a second
		// one, which children would reject as a duplicate title.
		DriveFolder app = drive.createFolder(drive.getRootFolder().getResult(), title(APP_FOLDER)).getResult();
		addRemoteFile(drive.createFolder(app, title("Trip")).getResult(), "t.jpg", "hill");

		sync();

		assertEquals(1, status.state);
		// Images a.jpg, b.jpg and the downloaded t.jpg make 3 and v.mp4 makes 1, on each side once
		// the sync has copied everything across.
		assertEquals(3, status.localImageCount);
		assertEquals(1, status.localVideoCount);
		assertEquals(3, status.remoteImageCount);
		assertEquals(1, status.remoteVideoCount);
	}

	@Test
	public void wifiOnlyWithoutWifiFailsTheSync() throws Exception {
		// commit writes the flag before the sync starts; the test expects the run to end in state
		// 3 with that toast.
		context.getSharedPreferences(SyncSettings.PREFS, Context.MODE_PRIVATE).edit().putBoolean(SyncSettings.WIFI_ONLY, true).commit();
		addLocal("Beach", "a.jpg", "sand");

		sync();

		assertEquals(3, status.state);
		assertEquals("Sync failed due to SYNC OVER WIFI ONLY AND NETWORK is NOT WIFI", ShadowToast.getTextOfLatestToast());
		// appFolder needs the app folder to exist, so the failed sync must still create it, but
		// without uploading a.jpg.
		assertTrue(children(appFolder()).isEmpty());
	}

	@Test
	public void resolveDuplicateTitlesListsSinglesThenTheNewestOfEachTitle() throws Exception {
		Metadata a1 = file("A", 100);
		Metadata a2 = file("A", 200);
		Metadata b = file("B", 50);

		// Input a1 (100), b (50), a2 (200): b has a unique title and comes first, then a2, the
		// newest A; a1 is dropped.
		List<Metadata> resolved = await(DriveSyncManager.getInstance().resolveDuplicateTitles(Arrays.asList(a1, b, a2)));

		assertEquals(Arrays.asList(b, a2), resolved);
		assertTrue(await(DriveSyncManager.getInstance().resolveDuplicateTitles(Arrays.asList())).isEmpty());
	}

	@Test
	public void mergeDuplicateGroupKeepsTheLatestAndTheFirstOnATie() throws Exception {
		DriveSyncManager manager = DriveSyncManager.getInstance();
		Metadata old = file("A", 100);
		Metadata latest = file("A", 300);
		Metadata tieFirst = file("A", 300);

		// old is 100 and both others are 300: the first group wins [old, latest, tieFirst] yields
		// latest, and in [tieFirst, latest] tieFirst comes first and is kept.
		assertSame(latest, await(manager.mergeDuplicateGroup(Arrays.asList(old, latest, tieFirst))));
		assertSame(tieFirst, await(manager.mergeDuplicateGroup(Arrays.asList(tieFirst, latest))));
		// A folder in the group makes the call itself throw, before any Task is returned, so the
		// lambda runs it without await.
		assertThrows(IllegalStateException.class, () -> manager.mergeDuplicateGroup(
			Arrays.asList(old, new Metadata(null, "A", true, new Date(400)))));
	}

	private void sync() throws Exception {
		// Clears the state left by the previous run, so a finished state from before cannot end
		// the wait early.
		status.state = 0;
		DriveSyncManager.getInstance().startSync(context, account);
		// Stops after 40 rounds in a row in which state is not 2, or after 2000 rounds, so a run
		// that is briefly idle between steps is not taken as done.
		for (int i = 0, settled = 0; i < 2000 && settled < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
			settled = status.state == 2 ? 0 : settled + 1;
		}
		// The tests treat 1 as a finished run and 3 as the wifi failure; anything else after the
		// wait fails here.
		assertTrue(status.state == 1 || status.state == 3);
	}

	private static <T> T await(Task<T> task) throws Exception {
		// Idles the main looper so callbacks posted there run; it gives up after 2000 rounds, and
		// getResult then throws if the task is still incomplete or failed.
		for (int i = 0; i < 2000 && !task.isComplete(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(2);
		}
		return task.getResult();
	}

	private static Metadata file(String title, long modified) {
		// Metadata with no drive id, marked as a file, modified at the given epoch millisecond; it
		// is enough for the duplicate-title steps, which compare title and date.
		return new Metadata(null, title, false, new Date(modified));
	}

	private static MetadataChangeSet title(String title) {
		return new MetadataChangeSet.Builder().setTitle(title).build();
	}

	private void addLocal(String album, String name, String text) throws Exception {
		AlbumFolder folder = MediaTypes.getInstance().createAlbum(album, false);
		// Text is written with the platform default charset, the same one read uses to decode it.
		PrivateFile.Factory.create(folder.getDirectory(), name).writeFromInputStream(new ByteArrayInputStream(text.getBytes()), false);
	}

	private String localText(String album, String name) throws Exception {
		PrivateFile dir = PrivateFile.Factory.get(MediaTypes.getInstance().getRoot(), album);
		return read(PrivateFile.Factory.get(dir, name).getInputStream());
	}

	private void addRemoteFile(DriveFolder folder, String name, String text) throws Exception {
		DriveContents contents = drive.createContents().getResult();
		contents.getOutputStream().write(text.getBytes());
		// getResult on an unfinished or failed task throws, so the file exists once this line
		// passes.
		assertNotNull(drive.createFile(folder, title(name), contents).getResult());
	}

	private String remoteText(Metadata metadata) throws Exception {
		return read(drive.openFile(metadata.getDriveId().asDriveFile(), 0).getResult().getInputStream());
	}

	private DriveFolder appFolder() {
		return folder(children(drive.getRootFolder().getResult()).get(APP_FOLDER));
	}

	private static DriveFolder folder(Metadata metadata) {
		return metadata.getDriveId().asDriveFolder();
	}

	private List<Metadata> list(DriveFolder folder) {
		List<Metadata> list = new java.util.ArrayList<>();
		for (Metadata metadata : drive.listChildren(folder).getResult()) {
			list.add(metadata);
		}
		return list;
	}

	/**
	 * Maps children by title and fails on a repeated title, so every test that looks children up
	 * also checks that no duplicates were left on the drive.
	 */
	private Map<String, Metadata> children(DriveFolder folder) {
		Map<String, Metadata> byTitle = new HashMap<>();
		for (Metadata metadata : list(folder)) {
			assertFalse("duplicate " + metadata.getTitle(), byTitle.containsKey(metadata.getTitle()));
			byTitle.put(metadata.getTitle(), metadata);
		}
		return byTitle;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		// Copies until read returns -1 at the end of the stream; the 256-byte buffer is never
		// empty, so a 0 count cannot occur.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString();
	}
}
