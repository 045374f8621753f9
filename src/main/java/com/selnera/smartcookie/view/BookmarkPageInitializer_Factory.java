/*
 * Provider that builds a BookmarkPageInitializer from three providers, one per constructor
 * argument.
 */
package com.selnera.smartcookie.view;

import com.selnera.smartcookie.html.bookmark.BookmarkPageFactory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class BookmarkPageInitializer_Factory implements Provider<BookmarkPageInitializer> {
    final Provider<BookmarkPageFactory> bookmarkPageFactory;
    final Provider<Scheduler> diskScheduler;
    final Provider<Scheduler> foregroundScheduler;

    public BookmarkPageInitializer_Factory(Provider<BookmarkPageFactory> bookmarkPageFactory, Provider<Scheduler> diskScheduler, Provider<Scheduler> foregroundScheduler) {
        this.bookmarkPageFactory = bookmarkPageFactory;
        this.diskScheduler = diskScheduler;
        this.foregroundScheduler = foregroundScheduler;
    }

    @Override
    public BookmarkPageInitializer get() {
        // Every call reads all three providers and returns a new initializer. The two Scheduler
        // providers differ only by position, so swapping them would swap disk and foreground work.
        return new BookmarkPageInitializer(bookmarkPageFactory.get(), diskScheduler.get(), foregroundScheduler.get());
    }
}
