/*
 * Builds a LightningDialogBuilder on demand from eight javax.inject providers, one for each
 * constructor argument. The constructor only stores the providers and resolves none of them. Each
 * get call pulls every dependency and creates a new builder, whose own constructor then calls the
 * app component's inject method, so the component must exist before the first get.
 */
package com.selnera.smartcookie.dialog;

import android.content.ClipboardManager;

import bookmark.BookmarkDatabase;

import com.selnera.smartcookie.download.DownloadHandler;

import downloads.DownloadsDatabase;

import history.HistoryDatabase;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import preference.UserPreferences;

public final class LightningDialogBuilder_Factory implements Provider<LightningDialogBuilder> {
    final Provider<BookmarkDatabase> bookmarkManager;
    final Provider<DownloadsDatabase> downloadsModel;
    final Provider<HistoryDatabase> historyModel;
    final Provider<UserPreferences> userPreferences;
    final Provider<DownloadHandler> downloadHandler;
    final Provider<ClipboardManager> clipboardManager;
    /**
     * The two Scheduler providers have the same type; keep databaseScheduler before mainScheduler
     * in the constructor and in get, because a swap compiles without error.
     */
    final Provider<Scheduler> databaseScheduler;
    final Provider<Scheduler> mainScheduler;

    public LightningDialogBuilder_Factory(Provider<BookmarkDatabase> bookmarkManager, Provider<DownloadsDatabase> downloadsModel, Provider<HistoryDatabase> historyModel, Provider<UserPreferences> userPreferences, Provider<DownloadHandler> downloadHandler, Provider<ClipboardManager> clipboardManager, Provider<Scheduler> databaseScheduler, Provider<Scheduler> mainScheduler) {
        this.bookmarkManager = bookmarkManager;
        this.downloadsModel = downloadsModel;
        this.historyModel = historyModel;
        this.userPreferences = userPreferences;
        this.downloadHandler = downloadHandler;
        this.clipboardManager = clipboardManager;
        this.databaseScheduler = databaseScheduler;
        this.mainScheduler = mainScheduler;
    }

    @Override
    public LightningDialogBuilder get() {
        // Arguments follow the builder constructor order exactly; a provider that throws stops
        // construction before any builder exists.
        return new LightningDialogBuilder(bookmarkManager.get(), downloadsModel.get(), historyModel.get(), userPreferences.get(), downloadHandler.get(), clipboardManager.get(), databaseScheduler.get(), mainScheduler.get());
    }
}
