/*
 * Holds the downloads store, the platform DownloadManager, a Logger and three schedulers named for
 * database, network and main work, all fixed at construction.
 */
package com.selnera.smartcookie.download;

import android.app.DownloadManager;

import downloads.DownloadsDatabase;

import io.reactivex.Scheduler;

import log.Logger;

public class DownloadHandler {
    final DownloadsDatabase downloadsRepository;
    final DownloadManager downloadManager;
    /**
     * These three share the Scheduler type, so argument order is the only thing keeping them
     * apart; a swap still compiles.
     */
    final Scheduler databaseScheduler;
    final Scheduler networkScheduler;
    final Scheduler mainScheduler;
    final Logger logger;

    public DownloadHandler(DownloadsDatabase downloadsRepository, DownloadManager downloadManager, Scheduler databaseScheduler, Scheduler networkScheduler, Scheduler mainScheduler, Logger logger) {
        this.downloadsRepository = downloadsRepository;
        this.downloadManager = downloadManager;
        this.databaseScheduler = databaseScheduler;
        this.networkScheduler = networkScheduler;
        this.mainScheduler = mainScheduler;
        this.logger = logger;
    }
}
