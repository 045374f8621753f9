package com.gaia.ngallery.sync.model;

/**
 * The record of a file's last sync: the server's modified time then, and when the sync ran.
 */
public class FileLastSyncedInfo {
	private long lastModifedFromServer;
	private long lastSyncedTime;

	public long getLastModifedFromServer() {
		return lastModifedFromServer;
	}

	public void setLastModifedFromServer(long lastModifedFromServer) {
		this.lastModifedFromServer = lastModifedFromServer;
	}

	public long getLastSyncedTime() {
		return lastSyncedTime;
	}

	public void setLastSyncedTime(long lastSyncedTime) {
		this.lastSyncedTime = lastSyncedTime;
	}
}
