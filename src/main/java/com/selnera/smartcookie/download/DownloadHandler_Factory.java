/*
 * Creates a new DownloadHandler on each get call from six providers. The constructor only stores
 * the providers, and each one is queried only when get runs, so the providers alone decide whether
 * the instances they return are shared.
 */
package com.selnera.smartcookie.download;

import android.app.DownloadManager;

import downloads.DownloadsDatabase;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import log.Logger;

public final class DownloadHandler_Factory implements Provider<DownloadHandler> {
    final Provider<DownloadsDatabase> downloadsRepository;
    final Provider<DownloadManager> downloadManager;
    /**
     * Three Scheduler providers of the same type; their order here, in the constructor and in get
     * must line up with DownloadHandler's database, network and main parameters.
     */
    final Provider<Scheduler> databaseScheduler;
    final Provider<Scheduler> networkScheduler;
    final Provider<Scheduler> mainScheduler;
    final Provider<Logger> logger;

    public DownloadHandler_Factory(Provider<DownloadsDatabase> downloadsRepository, Provider<DownloadManager> downloadManager, Provider<Scheduler> databaseScheduler, Provider<Scheduler> networkScheduler, Provider<Scheduler> mainScheduler, Provider<Logger> logger) {
        this.downloadsRepository = downloadsRepository;
        this.downloadManager = downloadManager;
        this.databaseScheduler = databaseScheduler;
        this.networkScheduler = networkScheduler;
        this.mainScheduler = mainScheduler;
        this.logger = logger;
    }

    @Override
    public DownloadHandler get() {
        // Providers are called left to right in constructor order, and one that fails aborts the
        // call before a handler is made.
        return new DownloadHandler(downloadsRepository.get(), downloadManager.get(), databaseScheduler.get(), networkScheduler.get(), mainScheduler.get(), logger.get());
    }
}
