/*
 * Holds the bookmark, downloads and history stores, user preferences, the download handler, the
 * clipboard and two schedulers, then hands itself to the app component's
 * injectLightningDialogBuilder.
 */
package com.selnera.smartcookie.dialog;

import android.content.ClipboardManager;

import bookmark.BookmarkDatabase;

import com.selnera.smartcookie.BrowserAppDelegate;
import com.selnera.smartcookie.download.DownloadHandler;

import downloads.DownloadsDatabase;

import history.HistoryDatabase;

import io.reactivex.Scheduler;

import preference.UserPreferences;

public class LightningDialogBuilder {
    final BookmarkDatabase bookmarkManager;
    final DownloadsDatabase downloadsModel;
    final HistoryDatabase historyModel;
    final UserPreferences userPreferences;
    final DownloadHandler downloadHandler;
    final ClipboardManager clipboardManager;
    /**
     * Both schedulers share one type, so only argument position tells them apart:
     * databaseScheduler must come before mainScheduler, and a swap still compiles.
     */
    final Scheduler databaseScheduler;
    final Scheduler mainScheduler;

    public LightningDialogBuilder(BookmarkDatabase bookmarkManager, DownloadsDatabase downloadsModel, HistoryDatabase historyModel, UserPreferences userPreferences, DownloadHandler downloadHandler, ClipboardManager clipboardManager, Scheduler databaseScheduler, Scheduler mainScheduler) {
        this.bookmarkManager = bookmarkManager;
        this.downloadsModel = downloadsModel;
        this.historyModel = historyModel;
        this.userPreferences = userPreferences;
        this.downloadHandler = downloadHandler;
        this.clipboardManager = clipboardManager;
        this.databaseScheduler = databaseScheduler;
        this.mainScheduler = mainScheduler;
        // Runs last, after every final field is set, so the component receives a fully assigned
        // object; getAppComponent must already return a component whenever an instance is built.
        BrowserAppDelegate.getAppComponent().injectLightningDialogBuilder(this);
    }
}
