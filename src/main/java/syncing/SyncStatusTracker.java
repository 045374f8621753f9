/*
 * Holds the sync state and its four media counts in one shared instance; the volatile fields let
 * other threads see each write.
 */
package syncing;

/**
 * The sync's state (1 done, 2 running, 3 failed) and its image and video counts on each side.
 */
public class SyncStatusTracker {
	private static final SyncStatusTracker INSTANCE = new SyncStatusTracker();

	public volatile int state;
	public volatile int remoteVideoCount;
	public volatile int localVideoCount;
	public volatile int remoteImageCount;
	public volatile int localImageCount;

	public static SyncStatusTracker getInstance() {
		return INSTANCE;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * The lock only orders concurrent updates; the fields themselves are read without it.
	 */
	public synchronized void update(int remoteVideoCount, int localVideoCount, int remoteImageCount, int localImageCount) {
		this.remoteVideoCount = remoteVideoCount;
		this.localVideoCount = localVideoCount;
		this.remoteImageCount = remoteImageCount;
		this.localImageCount = localImageCount;
	}
}
