/*
 * Keeps the Application, bookmark store, favicon model, bookmark page reader and two schedulers,
 * named for database and disk work, as final fields set once at construction.
 */
package com.selnera.smartcookie.html.bookmark;

import android.app.Application;

import bookmark.BookmarkDatabase;

import favicon.FaviconModel;

import io.reactivex.Scheduler;

public class BookmarkPageFactory {
    final Application application;
    final BookmarkDatabase bookmarkModel;
    final FaviconModel faviconModel;
    /**
     * databaseScheduler and diskScheduler share one type, and the constructor tells them apart by
     * position alone, so callers must pass the database scheduler first.
     */
    final Scheduler databaseScheduler;
    final Scheduler diskScheduler;
    final BookmarkPageReader bookmarkPageReader;

    public BookmarkPageFactory(Application application, BookmarkDatabase bookmarkModel, FaviconModel faviconModel, Scheduler databaseScheduler, Scheduler diskScheduler, BookmarkPageReader bookmarkPageReader) {
        this.application = application;
        this.bookmarkModel = bookmarkModel;
        this.faviconModel = faviconModel;
        this.databaseScheduler = databaseScheduler;
        this.diskScheduler = diskScheduler;
        this.bookmarkPageReader = bookmarkPageReader;
    }
}
