/*
 * Immutable bundle of a BookmarkPageFactory with a disk scheduler and a foreground scheduler, all
 * fixed in the constructor; HomePageInitializer and IncognitoHomePageInitializer each take one.
 */
package com.selnera.smartcookie.view;

import com.selnera.smartcookie.html.bookmark.BookmarkPageFactory;

import io.reactivex.Scheduler;

public class BookmarkPageInitializer {
    final BookmarkPageFactory bookmarkPageFactory;
    final Scheduler diskScheduler;
    final Scheduler foregroundScheduler;

    public BookmarkPageInitializer(BookmarkPageFactory bookmarkPageFactory, Scheduler diskScheduler, Scheduler foregroundScheduler) {
        this.bookmarkPageFactory = bookmarkPageFactory;
        this.diskScheduler = diskScheduler;
        this.foregroundScheduler = foregroundScheduler;
    }
}
