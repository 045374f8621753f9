/*
 * Runs a two-way sync between the device's albums and a Google Drive folder named after the app
 * package, for one GoogleSignInAccount. startSync must run first: it stores the context and Drive
 * clients that the later steps use, then chains finding or creating that folder in the Drive root,
 * listing its children and syncFromRemote. Remote entries with equal titles are merged first, a
 * matcher pairs remote folders with local albums, and the comparator's integer result for each
 * pair picks an add, remove, upload, download or keep step; the same scheme then runs per file
 * inside each album. Image and video counters, guarded by lock, are rebuilt each run and pushed to
 * SyncStatusTracker as files change.
 */
package app.drive.sync;

import syncing.FileStateRecorder;
import syncing.FileSyncStore;
import syncing.SyncListener;
import syncing.SyncStatusTracker;
import syncing.TaskExecutors;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import network.NetworkState;
import settings.SyncSettings;
import notifications.SyncNotifier;

import com.gaia.ngallery.model.MediaFile;
import com.gaia.ngallery.sync.model.FileLastSyncedInfo;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.seltatra.commons.file.FileType;
import com.seltatra.commons.utils.IoUtils;
import com.seltatra.commons.utils.LogTagUtils;
import com.seltatra.lib.pfs.exception.PfsIOException;
import com.seltatra.lib.pfs.file.PrivateFile;
import com.seltatra.lib.pfs.file.exchange.ExchangeFile;

import comparison.FileCompareInput;
import comparison.FileComparator;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import media.ErrorReporter;
import media.MediaTypes;
import gallery.AlbumMediaList;
import album.AlbumFolder;

/**
 * Singleton reached through INSTANCE or getInstance; its public fields hold the state of the run
 * started last, since startSync overwrites them on each call.
 */
public class DriveSyncManager implements SyncListener<GoogleSignInAccount> {
	public static final String TAG = LogTagUtils.tagFor(DriveSyncManager.class.getSimpleName());
	public static final String SYNC_CHANGE_TAG = LogTagUtils.tagFor("SYNC_CHANGE");
	public static final String APP_FOLDER_PREFIX = "APP_FOLDER_";
	/**
	 * Task already completed with a null result; Tasks.call without an executor runs the callable
	 * on the main thread. compareAndSyncFile returns it for files that need no transfer, and
	 * downloadFileToLocal returns it when the local file cannot be created, so both cases count as
	 * success.
	 */
	public static Task NOOP_TASK = Tasks.call(new Callable() {
		@Override
		public Object call() throws Exception {
			return null;
		}
	});

	public static class Options {

		public static final boolean ENABLED = true;

		public static class FirstGroup {

			public static class FirstPair {
				public static final boolean ENABLED = true;
				public static final boolean VERBOSE = true;
			}

			public static class SecondPair {
				public static final boolean ENABLED = true;
				public static final boolean VERBOSE = true;
			}
		}


		public static class SecondGroup {

			public static class ThirdPair {
				public static final boolean ENABLED = true;
				public static final boolean VERBOSE = true;
			}

			public static class FourthPair {
				public static final boolean ENABLED = true;
				public static final boolean VERBOSE = true;
			}
		}
	}

	public static DriveSyncManager INSTANCE = new DriveSyncManager();

	/**
	 * Stored by startSync and read by the steps below for settings checks and FileSyncStore calls.
	 */
	public Context context;
	public DriveClient driveClient;
	/**
	 * Both clients are built for the signed-in account in startSync; the Drive calls in this class
	 * go through driveResourceClient.
	 */
	public DriveResourceClient driveResourceClient;
	/**
	 * Set by listRootChildren; findOrCreateAppFolder creates the sync folder under it when none
	 * exists.
	 */
	public DriveFolder rootFolder;
	/**
	 * Set by listAppFolderChildren to the sync folder; addRemoteFolder creates new album folders
	 * under it, so it must be set before any folder pair is compared.
	 */
	public DriveFolder appFolder;
	public GoogleSignInAccount account;
	/**
	 * Per-run counters: syncFromRemote resets them to zero, the local pair is rebuilt from the
	 * album scan, and the remote pair grows as files are found in sync, uploaded or downloaded.
	 * Changes happen under lock.
	 */
	public int remoteImageCount = 0;
	public int remoteVideoCount = 0;
	public int localImageCount = 0;
	public int localVideoCount = 0;
	/**
	 * Monitor for the four counters, since the listeners that change them run on background
	 * executors and can overlap.
	 */
	public Object lock = new Object();

	/**
	 * Returns an int code for a remote/local pair; compareAndSyncFile and compareFolderPair act on
	 * codes 1, 2, 5, 6 and 9 and throw on any other value.
	 */
	public FileComparator comparator = new FileComparator(0);

	public static DriveSyncManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Each onSuccessTask step runs only if the previous one succeeded, so the first failure skips
	 * the rest and reaches the failure listener, which notifies, shows the message in a Toast and
	 * sets tracker state 3; full success sets state 1.
	 */
	@Override
	public void startSync(Context context, GoogleSignInAccount account) {
		Log.d(TAG, "start syncing");
		SyncStatusTracker.getInstance().setState(2);
		this.context = context;
		this.account = account;
		// The clients must exist before getAppFolderForSync, which calls driveResourceClient
		// immediately.
		this.driveClient = Drive.getDriveClient(context, account);
		this.driveResourceClient = Drive.getDriveResourceClient(context, account);
		Log.d(TAG, "get resource client");
		this.getAppFolderForSync(context)
			.onSuccessTask(new SuccessContinuation<DriveFolder, MetadataBuffer>() {
				@Override
				public Task<MetadataBuffer> then(DriveFolder driveFolder) throws Exception {
					return listAppFolderChildren(context, driveFolder);
				}
			})
			.onSuccessTask(TaskExecutors.BACKGROUND, new SuccessContinuation<MetadataBuffer, Void>() {
				@Override
				public Task<Void> then(MetadataBuffer metadataBuffer) throws Exception {
					return syncFromRemote(metadataBuffer);
				}
			})
			.addOnSuccessListener(new OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void aVoid) {
					SyncNotifier.onSyncSuccess(context);
					SyncStatusTracker.getInstance().setState(1);
				}
			})
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					SyncNotifier.onSyncFailure(context);
					Log.e(TAG, "SYNC COMPLETE ################################# FAILED:", e);
					Toast.makeText(context, "Sync failed due to " + e.getMessage(), Toast.LENGTH_LONG).show();
					SyncStatusTracker.getInstance().setState(3);
					ErrorReporter.report(context, e);
				}
			});
	}

	/**
	 * Fetches the user's appFolder
	 *
	 * @return A {@link Task} which resolves to a {@link DriveFolder}
	 */
	public final Task<DriveFolder> getAppFolderTask(Context context) {
		return driveResourceClient.getAppFolder()
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					Log.e(TAG, "getAppFolder not successful", e);
				}
			});
	}

	/**
	 * Title of the sync folder kept in the Drive root; e.g. package a.b gives APP_FOLDER_a.b, so
	 * each app package syncs into its own folder.
	 */
	public final String buildAppFolderName(Context context) {
		String packageName = context.getPackageName();
		String appFolderName = APP_FOLDER_PREFIX + packageName;
		return appFolderName;
	}

	/**
	 * Finds the app folder among the root folder's children, creating it when missing
	 *
	 * @return A {@link Task} which resolves to a {@link DriveFolder}
	 */
	public final Task<DriveFolder> getAppFolderForSync(Context context) {
		final String appFolderName = buildAppFolderName(context);

		Log.d(TAG, "getAppFolderTaskB");
		return driveResourceClient.getRootFolder()
			.addOnCompleteListener(new OnCompleteListener<DriveFolder>() {
				@Override
				public void onComplete(Task<DriveFolder> task) {
					Log.d(TAG, "getRootFolder oncomplete success:" + task.isSuccessful());
				}
			})
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					Log.e(TAG, "get app folder failed 0", e);
				}
			})
			.onSuccessTask(new SuccessContinuation<DriveFolder, MetadataBuffer>() {
				@Override
				public Task<MetadataBuffer> then(DriveFolder driveFolder) throws Exception {
					return listRootChildren(driveFolder);
				}
			})
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					Log.e(TAG, "get app folder failed 1", e);
				}
			})
			.onSuccessTask(new SuccessContinuation<MetadataBuffer, DriveFolder>() {
				@Override
				public Task<DriveFolder> then(MetadataBuffer metadataBuffer) throws Exception {
					return findOrCreateAppFolder(appFolderName, metadataBuffer);
				}
			})
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					Log.e(TAG, "get app folder failed", e);
				}
			});
	}

	/**
	 * Stores the root folder as a side effect because findOrCreateAppFolder creates a missing sync
	 * folder under rootFolder rather than receiving it as an argument.
	 */
	public final Task listRootChildren(DriveFolder driveFolder) throws Exception {
		Log.d(TAG, "get root children");
		rootFolder = driveFolder;
		return driveResourceClient.listChildren(driveFolder);
	}

	/**
	 * Keeps only folders whose title equals appFolderName. With none, a new folder is created
	 * under rootFolder. With one or more, resolveDuplicateTitles merges them: two matches modified
	 * at 100 and 300 leave the 300 one holding the other's children, the other deleted, and index
	 * 0 of the one-element result returned as the folder.
	 */
	public final Task findOrCreateAppFolder(String appFolderName, MetadataBuffer metadataBuffer) throws Exception {
		// countBufferEntries walks the buffer only to log each title; the loop below iterates it
		// again from the start.
		Log.d(TAG, "ROOT Children: " + countBufferEntries(metadataBuffer));
		List<Metadata> existingFolders = new ArrayList<>();
		for (Metadata metadata : metadataBuffer) {
			if (appFolderName.equals(metadata.getTitle()) && metadata.isFolder()) {
				existingFolders.add(metadata);
			}
		}

		if (existingFolders.size() == 0) {
			Log.d(SYNC_CHANGE_TAG, "NOT erFOUND APP FOLDER");
			MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder().setTitle(appFolderName).build();
			return driveResourceClient.createFolder(rootFolder, metadataChangeSet);
		}
		return resolveDuplicateTitles(filterFolders(existingFolders))
			.onSuccessTask(new SuccessContinuation<List<Metadata>, DriveFolder>() {
				@Override
				public Task<DriveFolder> then(List<Metadata> metadata) throws Exception {
					return firstMetadataFolderTask(metadata);
				}
			});
	}

	/**
	 * Returns the number of entries and logs each title with its position; an empty buffer returns
	 * 0.
	 */
	public final int countBufferEntries(MetadataBuffer metadataBuffer) {
		Iterator<Metadata> iterator = metadataBuffer.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			Metadata metadata = iterator.next();
			Log.d(TAG, "countMetadataBuffer " + i + ": " + metadata.getTitle());
			i++;
		}
		return i;
	}

	/**
	 * Log helpers; each returns null for a null argument, so the log line shows null instead of
	 * throwing.
	 */
	public final String describeMetadata(Metadata metadata) {
		return metadata != null ? "Metadata isFolder:" + metadata.isFolder() + " name:" + metadata.getTitle() : null;
	}

	public final String describeFile(PrivateFile file) {
		return file == null ? null : "AlbumFile:" + file.getName();
	}

	public final String describeAlbumFolder(AlbumFolder albumFolder) {
		return albumFolder == null ? null : "AlbumFolder:" + albumFolder.getName();
	}

	/**
	 * Starts the run's counts from zero, counts the local images and videos of every album,
	 * reports them, then keeps only the folders among the sync folder's children, merges duplicate
	 * titles and pairs remote folders with albums. Plain files lying directly in the sync folder
	 * are dropped by filterFolders and never synced.
	 */
	public final Task syncFromRemote(MetadataBuffer metadataBuffer) throws Exception {
		remoteImageCount = 0;
		remoteVideoCount = 0;
		localImageCount = 0;
		localVideoCount = 0;

		List<AlbumFolder> albumFolders = MediaTypes.getInstance().getAlbums();
		// Each album's media list is loaded and counted here once; file-level steps later raise
		// the remote counts and adjust these local ones.
		for(AlbumFolder folder : albumFolders) {
			AlbumMediaList list = folder.loadMediaList(null, true);
			folder.setListener(null);
			List<MediaFile> files = list.getFiles();
			for(MediaFile file : files) {
				countLocalFile(file);
			}
		}


		Log.d(TAG, "sync count local images:" + localImageCount + " videos:" + localVideoCount);
		reportSyncCounts();

		int i = 0;
		List<Metadata> remoteMetaList = new ArrayList<>();
		// Copies the buffer into a list because the filtering and grouping below work on
		// List<Metadata>; i only numbers the log lines.
		for (Metadata metadata : metadataBuffer) {
			Log.d(TAG, "remote " + ++i + ": " + describeMetadata(metadata));
			remoteMetaList.add(metadata);
		}

		FolderMatcher folderMatcher = new FolderMatcher(0);
		return resolveDuplicateTitles(filterFolders(remoteMetaList))
			.onSuccessTask(new SuccessContinuation<List<Metadata>, Void>() {
				@Override
				public Task<Void> then(final List<Metadata> remoteMetaData) throws Exception {
					return matchFolders(albumFolders, folderMatcher, remoteMetaData);
				}
			});
	}

	/**
	 * The matcher receives the remote folders, the local albums and a callback that turns each
	 * pair into the task from syncFolderPair. whenAll completes once every returned task completes
	 * and fails if any of them fails; the complete listener only logs.
	 */
	public final Task matchFolders(List<AlbumFolder> albumFolders, FolderMatcher folderMatcher, List<Metadata> remoteMetaData) throws Exception {
		Log.d(TAG, "match folders left:" + remoteMetaData.size() + " right:" + albumFolders.size());
		return Tasks.whenAll(folderMatcher.match(remoteMetaData, albumFolders,
				(remoteMeta, albumFolder) -> syncFolderPair(remoteMeta, albumFolder)))
			.addOnCompleteListener(new OnCompleteListener<Void>() {
				@Override
				public void onComplete(Task<Void> task) {
					Log.d(TAG, "SYNC COMPLETE ################################# isSuccessful:" + task.isSuccessful());
				}
			});
	}

	/**
	 * Sends videos as remote then local, followed by images as remote then local, to
	 * SyncStatusTracker.
	 */
	public final void reportSyncCounts() {
		SyncStatusTracker.getInstance().update(remoteVideoCount, localVideoCount, remoteImageCount, localImageCount);
	}

	public final Task syncFolderPair(Metadata remoteMeta, AlbumFolder albumFolder) {
		Log.d(TAG, "folder pair: left:" + describeMetadata(remoteMeta) + " right:" + describeAlbumFolder(albumFolder));
		return compareFolderPair(remoteMeta, albumFolder);

	}

	/**
	 * True only on the main thread; Looper.myLooper returns null on a thread without a looper,
	 * which compares unequal.
	 */
	public final boolean mainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Groups entries by title. A group of two or more becomes one mergeDuplicateGroup task
	 * resolving to the kept entry; a single entry is kept as is. The result lists the single
	 * entries followed by the merge results, e.g. titles A, B, A give B then the kept A. Group
	 * order follows HashMap iteration and is not defined; with no duplicates, whenAllSuccess on
	 * the empty list succeeds at once.
	 */
	public final Task<List<Metadata>> resolveDuplicateTitles(final List<Metadata> metadataList) {
		Map<String, List<Metadata>> group = new HashMap<>();
		for(Metadata metadata : metadataList) {
			String title = metadata.getTitle();
			List<Metadata> found = group.get(title);
			if(found == null) {
				found = new ArrayList<>();
				group.put(title, found);
			}
			found.add(metadata);
		}

		final List<Task<Metadata>> mergedTasks = new ArrayList<>();
		final List<Metadata> uniqueList = new ArrayList<>();
		Collection<List<Metadata>>groupedList = group.values();
		for(List<Metadata> list : groupedList) {
			if(list.size() > 1) {
				mergedTasks.add(mergeDuplicateGroup(list));
			} else if(list.size() == 1 ){
				uniqueList.add(list.get(0));
			}
		}

		// whenAllSuccess fails if any merge fails, so one failed move or delete fails the whole
		// list.
		return Tasks.<Metadata>whenAllSuccess(mergedTasks)
			.onSuccessTask(new SuccessContinuation<List<Metadata>, List<Metadata>>() {
				@Override
				public Task<List<Metadata>> then(final List<Metadata> mergeResults) {
					return Tasks.call(new Callable<List<Metadata>>() {
						@Override
						public List<Metadata> call() throws Exception {
							return appendList(mergeResults, uniqueList);
						}
					});
				}
			});
	}

	/**
	 * Requires at least two entries, all folders or all files, and throws IllegalStateException
	 * directly otherwise. For folders, every other entry's children are moved into the kept folder
	 * and that folder deleted; for files nothing is moved or deleted and only the kept entry is
	 * returned.
	 */
	public final Task<Metadata> mergeDuplicateGroup(List<Metadata> metadataList) {
		if (metadataList.size() < 2) {
			throw new IllegalStateException("merge files less then 2");
		}
		Log.d(SYNC_CHANGE_TAG, "MERGE FOLDER or FILE: " + metadataList.get(0).getTitle() + " x " + metadataList.size());
		boolean childrenMerger = metadataList.get(0).isFolder();
		for (Metadata metadata : metadataList) {
			if (metadata.isFolder() != childrenMerger) {
				throw new IllegalStateException("can not merge file and folder : " + metadataList.get(0).getTitle());
			}
		}

		Metadata primaryMeta = null;
		// The entry with the latest modified date is kept, and the strict greater-than keeps the
		// earlier one on ties; e.g. dates 100, 300, 200 keep the 300 entry. Starting at -1 lets
		// the first entry win for any date after the epoch.
		long latestModified = -1;
		for (Metadata meta : metadataList) {
			long modifiedAt = meta.getModifiedDate().getTime();
			if (modifiedAt > latestModified) {
				latestModified = modifiedAt;
				primaryMeta = meta;
			}
		}

		final Metadata primaryMetaFinal = primaryMeta;
		final List<Task<Void>> movedFilesList = new ArrayList<>();
		if (childrenMerger) {
			for (Metadata meta : metadataList) {
				if (meta == primaryMetaFinal) {
					continue;
				}

				movedFilesList.add(mergeFolderChildren(meta, primaryMetaFinal));
			}
		}

		// Resolves to the kept entry only after every move-and-delete task has succeeded; with no
		// folder moves the list is empty and whenAll succeeds at once.
		return Tasks.whenAll(movedFilesList)
			.onSuccessTask(new SuccessContinuation<Void, Metadata>() {
				@Override
				public Task<Metadata> then(Void aVoid) throws Exception {
					return Tasks.call(new Callable<Metadata>() {
						@Override
						public Metadata call() throws Exception {
							return primaryMetaFinal;
						}
					});
				}
			});
	}

	/**
	 * Moves the children of fromFolder into toFolder, then deletes fromFolder
	 */
	public final Task<Void> mergeFolderChildren(final Metadata fromFolder, final Metadata toFolder) {
		final Set<DriveId> parentDriveIds = new HashSet<>();
		parentDriveIds.add(toFolder.getDriveId());

		return driveResourceClient.listChildren(fromFolder.getDriveId().asDriveFolder())
			.onSuccessTask(new SuccessContinuation<MetadataBuffer, Void>() {
				@Override
				public Task<Void> then(MetadataBuffer metadataBuffer) throws Exception {
					return moveChildrenAndDelete(parentDriveIds, fromFolder, metadataBuffer);
				}
			});
	}

	/**
	 * Starts one setParents call per child, then releases the buffer; each child's DriveId is read
	 * before the release. The source folder is deleted only after every move succeeds, so if any
	 * move fails the source folder is kept. An empty folder is deleted at once.
	 */
	public final Task moveChildrenAndDelete(Set<DriveId> parentDriveIds, final Metadata fromFolder, MetadataBuffer metadataBuffer) throws Exception {
		final List<Task<Void>> childTaskList = new ArrayList<>();
		for (Metadata child : metadataBuffer) {
			childTaskList.add(driveResourceClient.setParents(child.getDriveId().asDriveResource(), parentDriveIds));
		}
		metadataBuffer.release();
		return Tasks.whenAll(childTaskList)
			.onSuccessTask(new SuccessContinuation<Void, Void>() {
				@Override
				public Task<Void> then(Void aVoid) throws Exception {
					return deleteMergedFolder(fromFolder, aVoid);
				}
			});
	}

	/**
	 * The Void parameter only carries the previous step's result and is ignored.
	 */
	public final Task deleteMergedFolder(Metadata fromFolder, Void aVoid) throws Exception {
		return driveResourceClient.delete(fromFolder.getDriveId().asDriveResource());
	}

	/**
	 * Returns a new list of the folder entries in their original order; filterFiles below returns
	 * the complement.
	 */
	public final List<Metadata> filterFolders(List<Metadata> metadataList) {
		List<Metadata> folderList = new ArrayList<>();
		for (Metadata metadata : metadataList) {
			if (metadata.isFolder()) {
				folderList.add(metadata);
			}
		}
		return folderList;
	}

	public final List<Metadata> filterFiles(List<Metadata> metadataList) {
		List<Metadata> fileList = new ArrayList<>();
		for (Metadata metadata : metadataList) {
			if (!metadata.isFolder()) {
				fileList.add(metadata);
			}
		}
		return fileList;
	}

	/**
	 * Fails this step of startSync with IllegalStateException when Wi-Fi-only sync is set and
	 * Wi-Fi is not connected. Otherwise stores the sync folder in appFolder, which addRemoteFolder
	 * needs, and lists its children.
	 */
	public final Task listAppFolderChildren(Context context, DriveFolder appFolder) throws Exception {
		Log.d(TAG, "get app folder");
		if (SyncSettings.isWifiOnly(context) && !NetworkState.wifi.isConnected()) {
			throw new IllegalStateException("SYNC OVER WIFI ONLY AND NETWORK is NOT WIFI");
		}
		this.appFolder = appFolder;
		return driveResourceClient.listChildren(appFolder);
	}


	public static Metadata identityMetadata(Metadata metadata) {
		return metadata;
	}

	/**
	 * Wraps the first entry's DriveId as a folder in a task run on the main thread; an empty list
	 * makes the task fail with IndexOutOfBoundsException.
	 */
	public static Task firstMetadataFolderTask(final List<Metadata> metadataList) {
		return Tasks.call(new Callable<DriveFolder>() {
			@Override
			public DriveFolder call() throws Exception {
				return metadataList.get(0).getDriveId().asDriveFolder();
			}
		});
	}

	/**
	 * Static log helpers with the same messages the inline listeners in this class write.
	 */
	public static void logGetAppFolderNotSuccessful(Exception e) {
		Log.e(TAG, "getAppFolder not successful", e);
	}

	public static void logAppFolderFailedZero(Exception e) {
		Log.e(TAG, "get app folder failed 0", e);
	}

	public static void logAppFolderFailed(Exception e) {
		Log.e(TAG, "get app folder failed", e);
	}

	public static void logAppFolderFailedOne(Exception e) {
		Log.e(TAG, "get app folder failed 1", e);
	}

	public static void logRootFolderComplete(Task task) {
		Log.d(TAG, "getRootFolder oncomplete success:" + task.isSuccessful());
	}

	public static void logSyncComplete(Task task) {
		Log.d(TAG, "SYNC COMPLETE ################################# isSuccessful:" + task.isSuccessful());
	}

	public static Object noResult() throws Exception {
		return null;
	}

	public static Object emptyResult() {
		return null;
	}

	/**
	 * Returns the same file so the success listener in removeLocalFile receives it as the deleted
	 * file.
	 */
	public static PrivateFile deleteQuietly(PrivateFile file) {
		file.deleteQuietly();
		return file;
	}


	/**
	 * Counts one local image or video; types that are neither change nothing. Takes lock because
	 * download and match listeners run on background executors at the same time.
	 */
	public final void countLocalFile(ExchangeFile file) {
		synchronized (lock) {
			FileType type = file.getType();
			if (MediaTypes.isImage(type)) {
				localImageCount++;
			} else if (MediaTypes.isVideo(type)) {
				localVideoCount++;
			}
		}
	}

	/**
	 * Undoes countLocalFile for one file when removeLocalFile deletes it.
	 */
	public final void decrementLocalCount(ExchangeFile file) {
		synchronized (lock) {
			FileType type = file.getType();
			if (MediaTypes.isImage(type)) {
				localImageCount--;
			} else if (MediaTypes.isVideo(type)) {
				localVideoCount--;
			}
		}
	}



	/**
	 * The remote counters are raised from the local file's type, since the file exists locally at
	 * each call: after a match, an upload or a download.
	 */
	public final void countRemoteFile(ExchangeFile file) {
		synchronized (lock) {
			FileType type = file.getType();
			if (MediaTypes.isImage(type)) {
				remoteImageCount++;
			} else if (MediaTypes.isVideo(type)) {
				remoteVideoCount++;
			}
		}
	}


	/**
	 * Removes a whole album from the local counts, using the album's own image and video totals,
	 * after removeLocalFolder.
	 */
	public final void subtractAlbumCounts(AlbumFolder localFolder) {
		synchronized (lock) {
			localImageCount -= localFolder.getImageCount();
			localVideoCount -= localFolder.getVideoCount();
		}
	}


	/**
	 * Copies in 1024-byte chunks until read returns -1 at end of stream (or 0). Neither stream is
	 * closed here: the caller closes the input and the output belongs to the Drive contents.
	 */
	public final void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
		int n;
		byte[] bytes = new byte[1024];
		while ((n = inputStream.read(bytes)) > 0) {
			outputStream.write(bytes, 0, n);
		}
	}

	/**
	 * Appends source to distination and returns distination itself, changed in place; a null
	 * source returns it unchanged. E.g. source [X] and distination [A, B] give [A, B, X].
	 */
	public static List appendList(List source, List distination){
		if(source != null) {
			distination.addAll(source);
		}
		return distination;
	}


	/**
	 * Runs saveFileSyncInfo on TaskExecutors.BACKGROUND and resolves to null, so onUploadComplete
	 * can return it as the last step of an upload.
	 */
	public Task<Void> saveFileSyncAsync(final Context context, final PrivateFile localFile, final long lastModifedFromServer) {
		return Tasks.call(TaskExecutors.BACKGROUND, new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				return saveFileSyncInfoFor(DriveSyncManager.this, context, localFile, lastModifedFromServer);
			}
		});
	}

	public static Void saveFileSyncInfoFor(DriveSyncManager manager, Context context, PrivateFile localFile, long lastModifedFromServer) {
		manager.saveFileSyncInfo(context, localFile, lastModifedFromServer);
		return null;
	}

	public final Void saveFileSyncInfoCall(Context context, PrivateFile localFile, long lastModifedFromServer) throws Exception {
		saveFileSyncInfo(context, localFile, lastModifedFromServer);
		return null;
	}

	/**
	 * Stores the server's modified time together with the current time as the file's sync record;
	 * getFileSyncInfo reads it back for the comparator on the next run.
	 */
	public void saveFileSyncInfo(Context context, PrivateFile localFile, long lastModifedFromServer) {
		FileLastSyncedInfo localSyncInfo = new FileLastSyncedInfo();
		localSyncInfo.setLastModifedFromServer(lastModifedFromServer);
		localSyncInfo.setLastSyncedTime(System.currentTimeMillis());
		FileSyncStore.getInstance().saveFileSyncInfo(context, localFile, localSyncInfo);
	}

	/**
	 * Folder version, keyed by the album directory and read back through getLastSyncedInfo.
	 */
	public void saveFolderSyncInfo(Context context, AlbumFolder localFolder, long lastModifedFromServer) {
		FileLastSyncedInfo localSyncInfo = new FileLastSyncedInfo();
		localSyncInfo.setLastModifedFromServer(lastModifedFromServer);
		localSyncInfo.setLastSyncedTime(System.currentTimeMillis());
		FileSyncStore.getInstance().saveFolderSyncInfo(context, localFolder.getDirectory(), localSyncInfo);
	}


	/**
	 * Removes the local media folder
	 */
	public final Task removeLocalFolder(final AlbumFolder albumFolder) {
		Log.d(SYNC_CHANGE_TAG, "TASK Remove LocalFolder : " + albumFolder.getName());
		return Tasks.call(TaskExecutors.BACKGROUND, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return MediaTypes.getInstance().removeAlbum(albumFolder.getId());
			}
		}).addOnSuccessListener(TaskExecutors.BACKGROUND, new OnSuccessListener<Boolean>() {
			@Override
			public void onSuccess(Boolean aBoolean) {
				subtractAlbumCounts(albumFolder);
				reportSyncCounts();
				FileSyncStore.getInstance().deleteFolderSyncInfo(context, albumFolder.getDirectory());
				Log.d(TAG, "remove Local folder success " + albumFolder.getName());
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Log.e(TAG, "remove Local folder failed " + albumFolder.getName(), e);
			}
		});
	}

	/**
	 * Removes the remote album folder
	 */
	public final Task removeRemoteFolder(final Metadata metadata) {
		Log.d(SYNC_CHANGE_TAG, "TASK Remove RemoteFolder : " + metadata.getTitle());
		return driveResourceClient.delete(metadata.getDriveId().asDriveFolder())
			.addOnSuccessListener(TaskExecutors.BACKGROUND, new OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void aVoid) {
					onRemoteFolderRemoved(metadata, aVoid);
				}
			})
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					Log.e(TAG, "remove remote folder failed " + metadata.getTitle(), e);
				}
			});
	}

	/**
	 * A PfsIOException while building that path leaves the record in place; the deletion still
	 * counts as done.
	 */
	public final void onRemoteFolderRemoved(Metadata metadata, Void aVoid) {
		try {
			FileSyncStore.getInstance().deleteFolderSyncInfo(context, PrivateFile.Factory.get(MediaTypes.getInstance().getRoot(), metadata.getTitle()));
		} catch (PfsIOException e) {
			//do nothing
		}
		Log.e(TAG, "remote remote folder success " + metadata.getTitle());
	}

	/**
	 * Adds the local folder
	 */
	public final Task addLocalFolder(final Metadata metaData) {
		Log.d(SYNC_CHANGE_TAG, "TASK Add local folder : " + metaData.getTitle());
		return Tasks.call(TaskExecutors.BACKGROUND, new Callable<AlbumFolder>() {
			@Override
			public AlbumFolder call() throws Exception {

				return MediaTypes.getInstance().createAlbum(metaData.getTitle(), false);
			}
		}).addOnSuccessListener(TaskExecutors.BACKGROUND, new OnSuccessListener<AlbumFolder>() {
			@Override
			public void onSuccess(AlbumFolder localFolder) {
				saveFolderSyncInfo(context, localFolder, metaData.getModifiedDate().getTime());
				Log.d(TAG, "add local folder success : " + localFolder.getName());
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Log.d(TAG, "add local File folder failed : " + metaData.getTitle(), e);
			}
		})
		.onSuccessTask(TaskExecutors.BACKGROUND, new SuccessContinuation<AlbumFolder, Void>() {
			@Override
			public Task<Void> then(AlbumFolder localFolder) throws Exception {
				return syncRemoteAlbumFiles(metaData, localFolder);
			}
		});
	}

	/**
	 * false tells syncAlbumFiles the remote folder already exists and must be listed.
	 */
	public final Task syncRemoteAlbumFiles(Metadata metaData, AlbumFolder localFolder) throws Exception{
		return syncAlbumFiles(metaData, localFolder, false);
	}


	/**
	 * Creates the remote album folder
	 */
	public final Task addRemoteFolder(final AlbumFolder albumFolder) {
		Log.d(SYNC_CHANGE_TAG, "TASK Add remote folder : " + albumFolder.getName());
		MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
			.setTitle(albumFolder.getName())
			.build();
		return driveResourceClient.createFolder(appFolder, metadataChangeSet)
			.onSuccessTask(TaskExecutors.BACKGROUND, new SuccessContinuation<DriveFolder, Metadata>() {
				@Override
				public Task<Metadata> then(DriveFolder driveFolder) throws Exception {
					return driveResourceClient.getMetadata(driveFolder);
				}
			})
			.onSuccessTask(TaskExecutors.BACKGROUND, new SuccessContinuation<Metadata, Object>() {
				@Override
				public Task<Object> then(Metadata metaData) throws Exception {
					return onRemoteFolderCreated(albumFolder, metaData);
				}
			});
	}

	public final Task getFolderMetadata(DriveFolder driveFolder) throws Exception {
		return driveResourceClient.getMetadata(driveFolder);
	}

	/**
	 * When the created title equals the album name, saves the folder sync record and uploads every
	 * album file, passing true so no remote listing is made. Otherwise the new folder is deleted
	 * and the returned delete task succeeds without any upload.
	 */
	public final Task onRemoteFolderCreated(final AlbumFolder albumFolder, final Metadata metadata) throws Exception {
		Log.d(TAG, "addRemoteFolderTask " + albumFolder.getName() + " == metadata.getTitle() : " + metadata.getTitle().equals(albumFolder.getName()));
		if (metadata.getTitle().equals(albumFolder.getName())) {
			saveFolderSyncInfo(context, albumFolder, metadata.getModifiedDate().getTime());
			return syncAlbumFiles(metadata, albumFolder, true)
				.addOnSuccessListener(new OnSuccessListener() {
					@Override
					public void onSuccess(Object o) {
						Log.d(TAG, "addRemoteFolderTask upload folder success " + albumFolder.getName());
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						Log.e(TAG, "addRemoteFolderTask upload folder failed " + albumFolder.getName(), e);
					}
				});
		} else {
			Log.d(TAG, "remove error new remote folder " + metadata.getTitle());
			return driveResourceClient.delete(metadata.getDriveId().asDriveFolder());
		}
	}

	/**
	 * A new remote folder has no children, so an empty list is passed as the remote side and every
	 * local file is compared against no remote entry; otherwise the remote children are listed and
	 * processed on AsyncTask.THREAD_POOL_EXECUTOR. The listeners only log; the returned task is
	 * the file task itself.
	 */
	public final Task syncAlbumFiles(final Metadata metadata, final AlbumFolder albumFolder, boolean newRemoteFolder) {

		final DriveFolder remoteFolder = metadata.getDriveId().asDriveFolder();
		Task fileTask;
		if(newRemoteFolder) {
			fileTask = syncAlbumChildren(new ArrayList<Metadata>(), remoteFolder, albumFolder);
		} else {
			fileTask = driveResourceClient.listChildren(remoteFolder)
				.onSuccessTask(AsyncTask.THREAD_POOL_EXECUTOR, new SuccessContinuation<MetadataBuffer, Void>() {
					@Override
					public Task<Void> then(MetadataBuffer metadataBuffer) throws Exception {
						return onRemoteAlbumChildren(metadata, remoteFolder, albumFolder, metadataBuffer);
					}
				});
		}
		return fileTask
			.addOnSuccessListener(TaskExecutors.BACKGROUND, new OnSuccessListener() {
				@Override
				public void onSuccess(Object o) {
					Log.d(TAG, "sync files for album success:" + albumFolder.getName());
				}
			})
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					Log.e(TAG, "sync files for album failed:" + albumFolder.getName(), e);
				}
			});
	}

	/**
	 * Copies every child entry, files and folders alike, from the buffer into a list before
	 * matching.
	 */
	public final Task onRemoteAlbumChildren(Metadata metadata, DriveFolder remoteFolder, AlbumFolder albumFolder, MetadataBuffer remoteChildren) throws Exception {
		List<Metadata> remoteChildList = new ArrayList<>();
		for(Metadata childMeta : remoteChildren) {
			remoteChildList.add(childMeta);
		}
		Log.d(TAG, "list remote album: " + metadata.getTitle() + " children:" + remoteChildList.size());
		return syncAlbumChildren(remoteChildList, remoteFolder, albumFolder);
	}

	/**
	 * Every local file, image or video, is matched against the remote children. A null directory
	 * listing counts as no local files.
	 */
	public final Task syncAlbumChildren(List<Metadata> subFileMetaData, final DriveFolder remoteFolder, final AlbumFolder albumFolder) {
		List<PrivateFile> albumFiles = new ArrayList<PrivateFile>();
		List<PrivateFile> subFiles = albumFolder.getDirectory().list();
		if(subFiles != null) {
			for(PrivateFile file : subFiles) {
				albumFiles.add(file);
			}
		}
		final AlbumMatcher matcher = new AlbumMatcher(0);
		return Tasks.whenAll(matcher.match(subFileMetaData, albumFiles,
				(metaData, file) -> compareAndSyncFile(metaData, remoteFolder, file, albumFolder)))
			.addOnSuccessListener(new OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void aVoid) {
					Log.d(TAG, "sync album success " + albumFolder.getName());
				}
			})
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					Log.e(TAG, "sync album failed " + albumFolder.getName(), e);
				}
			});
	}

	/**
	 * Same as compareAndSyncFile with the arguments in another order.
	 */
	public final Task compareAndSyncEntry(final DriveFolder remoteFolder, final AlbumFolder albumFolder, Metadata metaData, PrivateFile file) {
		return compareAndSyncFile(metaData, remoteFolder, file, albumFolder);
	}

	/**
	 * Reads the file's sync record, compares remote and local, and acts on the code: 2 deletes the
	 * local file, 1 downloads, 5 uploads, 6 deletes the remote file, 9 only updates counts and the
	 * sync record. Any other code, and the Wi-Fi check in upload or download, throw here instead
	 * of returning a failed task; inside a continuation that still fails its task.
	 */
	public final Task compareAndSyncFile(final Metadata metaData, DriveFolder remoteFolder, final PrivateFile file, final AlbumFolder albumFolder){
		Task task;
		FileLastSyncedInfo syncInfo = getFileSyncInfo(context, metaData, file, albumFolder.getDirectory());
		int result = comparator.compare(new FileComparisonKey(metaData), new FileCompareInput(file, syncInfo));
		switch (result) {
			case 2: {
				task = removeLocalFile(file, albumFolder);
				break;
			}
			case 1: {
				task = downloadFileToLocal(metaData, albumFolder);
				break;
			}
			case 5: {
				task = uploadRemoteFile(file, remoteFolder);
				break;
			}
			case 6: {
				task = removeRemoteFile(metaData, albumFolder);
				break;
			}
			case 9: {
				// NOOP_TASK is already complete, so the listener runs soon afterwards on
				// TaskExecutors.BACKGROUND and the returned task does not wait for it.
				task = NOOP_TASK.addOnSuccessListener(TaskExecutors.BACKGROUND, new OnSuccessListener() {
					@Override
					public void onSuccess(Object o) {
						onFileMatchedSync(file, metaData, o);
					}
				});
				break;
			}
			default:throw new IllegalStateException("UNKNOWN Compara result: " + result);
		}
		return task;
	}

	/**
	 * The local count came from the album scan in syncFromRemote, so only the remote count rises;
	 * the sync record takes the current server modified time.
	 */
	public final void onFileMatchedSync(PrivateFile file, Metadata metaData, Object o) {
		//no changes to local enumeator
		countRemoteFile(file);
		reportSyncCounts();
		saveFileSyncInfo(context, file, metaData.getModifiedDate().getTime());
	}

	/**
	 * Called only after every file of the album synced, so the folder record moves to the server's
	 * modified time.
	 */
	public final void onAlbumFolderMatched(AlbumFolder albumFolder, Metadata metaData, Object o) {
		//no changes to local enumeator
		saveFolderSyncInfo(context, albumFolder, metaData.getModifiedDate().getTime());
	}

	/**
	 * Folder version of compareAndSyncFile: 2 removes the album, 1 creates it locally from the
	 * remote folder, 5 creates it remotely, 6 deletes the remote folder, 9 syncs the files inside.
	 * localFolder may be null, and then the comparator gets a null directory.
	 */
	public final Task compareFolderPair(final Metadata metaData, final AlbumFolder localFolder){
		Task task;
		FileLastSyncedInfo syncInfo = getLastSyncedInfo(context, metaData, localFolder);
		int result = comparator.compare(new FileComparisonKey(metaData), new FileCompareInput(localFolder == null ? null : localFolder.getDirectory(), syncInfo));
		switch (result) {
			case 2: {
				task = removeLocalFolder(localFolder);
				break;
			}
			case 1: {
				task = addLocalFolder(
					metaData
				);
				break;
			}
			case 5: {
				task = addRemoteFolder(localFolder);
				break;
			}
			case 6: {
				task = removeRemoteFolder(metaData);
				break;
			}
			case 9: {

				// The folder record is refreshed only when the whole file sync succeeds, so a
				// failed file leaves the old record for the next run.
				task = syncAlbumFiles(metaData, localFolder, false)
					.addOnSuccessListener(new OnSuccessListener() {
						@Override
						public void onSuccess(Object o) {
							onAlbumFolderMatched(localFolder, metaData, o);
						}
					});
				break;
			}
			default:throw new IllegalStateException("UNKNOWN Compara result: " + result);
		}

		return task;
	}

	/**
	 * Returns the sync info of the local album file, or of the file named after
	 * the remote entry inside mediaRoot when there is no local file
	 * @return null if no sync info or remote or local files can be found
	 */
	public final FileLastSyncedInfo getFileSyncInfo(Context context, Metadata metaData, PrivateFile localAlbumFile, @NonNull PrivateFile mediaRoot) {

		FileLastSyncedInfo syncInfo = null;
		if(localAlbumFile!= null) {
			syncInfo = FileSyncStore.getInstance().getFileSyncInfo(context, localAlbumFile);
		} else if(metaData != null) {
			try {
				localAlbumFile = PrivateFile.Factory.get(mediaRoot, metaData.getTitle());
				syncInfo = FileSyncStore.getInstance().getFileSyncInfo(context, localAlbumFile);
			} catch (PfsIOException e) {
				return null;
			}
		}

		return syncInfo;
	}

	/**
	 * Folder version of getFileSyncInfo: a local album uses its directory, a remote-only folder
	 * uses the media root plus the title; both null, or a PfsIOException while building the path,
	 * give null.
	 */
	public final FileLastSyncedInfo getLastSyncedInfo(Context context, Metadata metaData, AlbumFolder localFolder) {

		FileLastSyncedInfo syncInfo = null;
		if(localFolder!= null) {
			syncInfo = FileSyncStore.getInstance().getLastSyncedInfo(context, localFolder.getDirectory());
		} else if(metaData != null) {
			try {
				PrivateFile localAlbumFile = PrivateFile.Factory.get(MediaTypes.getInstance().getRoot(), metaData.getTitle());
				syncInfo = FileSyncStore.getInstance().getLastSyncedInfo(context, localAlbumFile);
			} catch (PfsIOException e) {
				return null;
			}
		}

		return syncInfo;
	}

	/**
	 * Uploads a local media file into the given remote folder
	 */
	public final Task uploadRemoteFile(final PrivateFile file, final DriveFolder appFolder) {
		Log.d(SYNC_CHANGE_TAG, "TASK Add remote file : " + file.getRelativePath());
		if(SyncSettings.isWifiOnly(context) && !NetworkState.wifi.isConnected()) {
			throw new IllegalStateException("SYNC OVER WIFI ONLY AND NETWORK is NOT WIFI");
		}
		FileStateRecorder.getInstance().record(context, file, 1);
		return driveResourceClient.createContents()
			.onSuccessTask(TaskExecutors.BACKGROUND, new SuccessContinuation<DriveContents, Metadata>() {
				@Override
				public Task<Metadata> then(final DriveContents driveContents) throws Exception {
					return uploadNewFileContents(file, appFolder, driveContents);
				}
			})
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					onUploadFailed(file, e);
				}

			})
			.onSuccessTask(new SuccessContinuation<Metadata, Object>() {
				@Override
				public Task<Object> then(final Metadata metadata) throws Exception {
					return onUploadComplete(file, metadata);
				}
			});
	}

	/**
	 * Compares the relative filename with the title the server stored. On a match it counts the
	 * file as remote, reports and saves the sync record in the background; otherwise it records
	 * state 0 and deletes the remote file just created.
	 */
	public final Task onUploadComplete(PrivateFile file, Metadata metadata) throws Exception {
		boolean nameMatches = file.getRelativeFilename().equals(metadata.getTitle());
		if (nameMatches) {
			Log.d(TAG, "addRemoteFileTask upload success " + file.getRelativePath());
			countRemoteFile(file);
			reportSyncCounts();
			FileStateRecorder.getInstance().record(context, file, 2);
			return saveFileSyncAsync(context, file, metadata.getModifiedDate().getTime());
		} else {
			FileStateRecorder.getInstance().record(context, file, 0);
			Log.e(TAG, "addRemoteFileTask failed inconsistent name remove remote: " + file.getRelativePath());
			return driveResourceClient.delete(metadata.getDriveId().asDriveResource());
		}
	}

	public final void onUploadFailed(PrivateFile file, Exception e) {
		FileStateRecorder.getInstance().record(context, file, 0);
		Log.e(TAG, "addRemoteFileTask upload failed " + file.getRelativePath(), e);
	}

	/**
	 * Copies the whole file into the contents before createFile, which sends those contents under
	 * the file's relative filename. The input stream is closed once the copy ends, also when it fails.
	 */
	public final Task<Metadata> uploadNewFileContents(PrivateFile file, DriveFolder appFolder, DriveContents driveContents) throws Exception{
		// Open an output stream to write to the Drive file's contents.
		OutputStream outputStream = driveContents.getOutputStream();
		InputStream inputStream = file.getInputStream();
		try {
			copyStream(inputStream, outputStream);
		} finally {
			IoUtils.closeQuietly(inputStream);
		}

		// Create the initial metadata with the file's title.
		MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
			.setTitle(file.getRelativeFilename())
			.build();
		// The metadata of the created file supplies the title and modified date that
		// onUploadComplete checks and stores.
		return driveResourceClient
			.createFile(appFolder, metadataChangeSet, driveContents)
			.onSuccessTask(new SuccessContinuation<DriveFile, Metadata>() {
				@Override
				public Task<Metadata> then(DriveFile driveFile) throws Exception {
					return getFileMetadata(driveFile);
				}
			});
	}

	public final Task<Metadata> getFileMetadata(DriveFile driveFile) throws Exception{
		return driveResourceClient.getMetadata(driveFile);
	}

	/**
	 * Deletes a local file that is no longer present remotely
	 */
	public final Task removeLocalFile(final PrivateFile file, final AlbumFolder albumFolder) {
		Log.d(SYNC_CHANGE_TAG, "TASK Remove LocalFile : " + file.getName());
		// Deletion runs on TaskExecutors.BACKGROUND; onLocalFileRemoved then updates counts, the
		// album's media list and the sync record.
		return Tasks.call(TaskExecutors.BACKGROUND, new Callable<PrivateFile>() {
			@Override
			public PrivateFile call() throws Exception {
				return deleteQuietly(file);
			}
		})
			.addOnSuccessListener(TaskExecutors.BACKGROUND, new OnSuccessListener<PrivateFile>() {
				@Override
				public void onSuccess(PrivateFile deletedFile) {
					onLocalFileRemoved(file, albumFolder, deletedFile);
				}
			})
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					Log.e(TAG, "remove Local file failed " + file.getName(), e);
				}
			});
	}

	/**
	 * Deletes the remote file; on success only its sync record at the album directory plus the
	 * title is removed, and the counters are left unchanged.
	 */
	public final Task removeRemoteFile(final Metadata metaData, final AlbumFolder albumFolder) {
		Log.d(SYNC_CHANGE_TAG, "TASK Remove remote file : " + albumFolder.getName() + " / " + metaData.getTitle());
		return driveResourceClient.delete(metaData.getDriveId().asDriveFile())
			.addOnSuccessListener(TaskExecutors.BACKGROUND, new OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void aVoid) {
					onRemoteFileRemoved(albumFolder, metaData, aVoid);
				}
			})
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					Log.e(TAG, "remove remote file failed " + metaData.getTitle(), e);
				}
			});
	}

	public final void onRemoteFileRemoved(AlbumFolder albumFolder, Metadata metaData, Void aVoid) {
		try {
			FileSyncStore.getInstance().deleteFileSyncInfo(context, PrivateFile.Factory.get(albumFolder.getDirectory(), metaData.getTitle()));
		} catch (PfsIOException e) {
			//do nothing
		}
		Log.e(TAG, "remote remote file success " + metaData.getTitle());
	}

	/**
	 * Same steps as the success listener in removeLocalFolder.
	 */
	public final void onLocalFolderRemoved(AlbumFolder albumFolder, Boolean aBoolean) {
		subtractAlbumCounts(albumFolder);
		reportSyncCounts();
		FileSyncStore.getInstance().deleteFolderSyncInfo(context, albumFolder.getDirectory());
		Log.d(TAG, "remove Local folder success " + albumFolder.getName());
	}

	/**
	 * deletedFile is the same object as file, since deleteQuietly returns its argument; the album
	 * drops the media entry and is refreshed before the new counts are reported.
	 */
	public final void onLocalFileRemoved(PrivateFile file, AlbumFolder albumFolder, PrivateFile deletedFile) {
		decrementLocalCount(file);
		albumFolder.removeMediaFile(new MediaFile(file));
		albumFolder.refresh();
		reportSyncCounts();
		FileSyncStore.getInstance().deleteFileSyncInfo(context, deletedFile);
		Log.e(TAG, "remove Local file success " + file.getName());
	}

	/**
	 * Same steps as the success listener in addLocalFolder.
	 */
	public final void onAddLocalFolderSuccess(Metadata metaData, AlbumFolder localFolder) {
		saveFolderSyncInfo(context, localFolder, metaData.getModifiedDate().getTime());
		Log.d(TAG, "add local folder success : " + localFolder.getName());
	}

	/**
	 * The Wi-Fi check throws directly. The local file is created in the album directory under the
	 * remote title; if that fails with PfsIOException, NOOP_TASK is returned, so the file is
	 * skipped yet counts as success. Otherwise the file is opened read-only, written on
	 * TaskExecutors.BACKGROUND and recorded by onDownloadSuccess.
	 */
	public final Task downloadFileToLocal(final Metadata metaData, final AlbumFolder albumFolder) {
		Log.d(SYNC_CHANGE_TAG, "TASK Add local file : " + albumFolder.getName() + " / " + metaData.getTitle());
		if(SyncSettings.isWifiOnly(context) && !NetworkState.wifi.isConnected()) {
			throw new IllegalStateException("SYNC OVER WIFI ONLY AND NETWORK is NOT WIFI");
		}

		final PrivateFile file;
		try {
			file = PrivateFile.Factory.create(albumFolder.getDirectory(), metaData.getTitle());
		} catch (PfsIOException e) {
			return NOOP_TASK;
		}
		return driveResourceClient
			.openFile(metaData.getDriveId().asDriveFile(), DriveFile.MODE_READ_ONLY)
			.onSuccessTask(TaskExecutors.BACKGROUND, new SuccessContinuation<DriveContents, Void>() {
				@Override
				public Task<Void> then(DriveContents driveContents) throws Exception {
					return writeDriveContents(file, driveContents);
				}
			})
			.addOnSuccessListener(TaskExecutors.BACKGROUND, new OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void aVoid) {
					onDownloadSuccess(file, albumFolder, metaData, aVoid);
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					Log.d(TAG, "download file Failed: " + albumFolder.getName() + " / " + metaData.getTitle(), e);
				}
			});

	}

	/**
	 * Copies the remote stream into the local file, then discards the read-only contents to
	 * release them; the returned task completes when the discard does.
	 */
	public final Task writeDriveContents(PrivateFile file, DriveContents driveContents) throws Exception{
		file.writeFromInputStream(driveContents.getInputStream(), false);
		return driveResourceClient.discardContents(driveContents);
	}

	/**
	 * The file now exists on both sides, so both remote and local counts rise; the album gains the
	 * media entry and the record stores the server modified time.
	 */
	public final void onDownloadSuccess(PrivateFile file, AlbumFolder albumFolder, Metadata metadata, Void voidTask) {
		countRemoteFile(file);
		countLocalFile(file);
		albumFolder.addMediaFile(new MediaFile(file));
		reportSyncCounts();
		saveFileSyncInfo(context, file, metadata.getModifiedDate().getTime());
		Log.d(TAG, "download file success: " + albumFolder.getName() + " / " + metadata.getTitle());
	}


}
