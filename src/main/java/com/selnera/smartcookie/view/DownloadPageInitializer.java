/*
 * Immutable bundle of a DownloadPageFactory with a disk scheduler and a foreground scheduler, all
 * fixed in the constructor, in the same shape as the other page initializers.
 */
package com.selnera.smartcookie.view;

import com.selnera.smartcookie.html.download.DownloadPageFactory;

import io.reactivex.Scheduler;

public class DownloadPageInitializer {
    final DownloadPageFactory downloadPageFactory;
    final Scheduler diskScheduler;
    final Scheduler foregroundScheduler;

    public DownloadPageInitializer(DownloadPageFactory downloadPageFactory, Scheduler diskScheduler, Scheduler foregroundScheduler) {
        this.downloadPageFactory = downloadPageFactory;
        this.diskScheduler = diskScheduler;
        this.foregroundScheduler = foregroundScheduler;
    }
}
