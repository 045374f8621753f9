/*
 * Builds a new BookmarkPageFactory on each get call from six providers, one of them for the
 * BookmarkPageReader. Providers are stored at construction and queried only inside get, so none of
 * them needs to be ready before the first get.
 */
package com.selnera.smartcookie.html.bookmark;

import android.app.Application;

import bookmark.BookmarkDatabase;

import favicon.FaviconModel;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class BookmarkPageFactory_Factory implements Provider<BookmarkPageFactory> {
    final Provider<Application> application;
    final Provider<BookmarkDatabase> bookmarkModel;
    final Provider<FaviconModel> faviconModel;
    /**
     * Both Scheduler providers share a type; database must stay before disk to match the
     * BookmarkPageFactory constructor.
     */
    final Provider<Scheduler> databaseScheduler;
    final Provider<Scheduler> diskScheduler;
    final Provider<BookmarkPageReader> bookmarkPageReader;

    public BookmarkPageFactory_Factory(Provider<Application> application, Provider<BookmarkDatabase> bookmarkModel, Provider<FaviconModel> faviconModel, Provider<Scheduler> databaseScheduler, Provider<Scheduler> diskScheduler, Provider<BookmarkPageReader> bookmarkPageReader) {
        this.application = application;
        this.bookmarkModel = bookmarkModel;
        this.faviconModel = faviconModel;
        this.databaseScheduler = databaseScheduler;
        this.diskScheduler = diskScheduler;
        this.bookmarkPageReader = bookmarkPageReader;
    }

    @Override
    public BookmarkPageFactory get() {
        // Every argument is pulled fresh from its provider here; this class keeps nothing between
        // calls.
        return new BookmarkPageFactory(application.get(), bookmarkModel.get(), faviconModel.get(), databaseScheduler.get(), diskScheduler.get(), bookmarkPageReader.get());
    }
}
