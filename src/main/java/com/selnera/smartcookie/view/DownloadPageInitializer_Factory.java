/*
 * Provider that builds a DownloadPageInitializer from three providers, one per constructor
 * argument.
 */
package com.selnera.smartcookie.view;

import com.selnera.smartcookie.html.download.DownloadPageFactory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class DownloadPageInitializer_Factory implements Provider<DownloadPageInitializer> {
    final Provider<DownloadPageFactory> downloadPageFactory;
    final Provider<Scheduler> diskScheduler;
    final Provider<Scheduler> foregroundScheduler;

    public DownloadPageInitializer_Factory(Provider<DownloadPageFactory> downloadPageFactory, Provider<Scheduler> diskScheduler, Provider<Scheduler> foregroundScheduler) {
        this.downloadPageFactory = downloadPageFactory;
        this.diskScheduler = diskScheduler;
        this.foregroundScheduler = foregroundScheduler;
    }

    @Override
    public DownloadPageInitializer get() {
        // Every call reads all three providers and returns a new initializer. The two Scheduler
        // providers differ only by position, so swapping them would swap disk and foreground work.
        return new DownloadPageInitializer(downloadPageFactory.get(), diskScheduler.get(), foregroundScheduler.get());
    }
}
