/*
 * A bookmarks drawer view whose public fields are filled by the app component inside the
 * constructor, right after super(context). The fields are therefore set before the view is handed
 * back, as long as BrowserAppDelegate has already stored the component.
 */
package com.selnera.smartcookie.browser.bookmarks;

import android.content.Context;
import android.widget.LinearLayout;

import bookmark.BookmarkDatabase;

import com.selnera.smartcookie.BrowserAppDelegate;
import com.selnera.smartcookie.adblock.allowlist.SessionAllowListModel;
import com.selnera.smartcookie.dialog.LightningDialogBuilder;

import favicon.FaviconModel;

import io.reactivex.Scheduler;

public class BookmarksDrawerView extends LinearLayout {
    public BookmarkDatabase bookmarkModel;
    public SessionAllowListModel allowListModel;
    public LightningDialogBuilder bookmarksDialogBuilder;
    public FaviconModel faviconModel;
    public Scheduler databaseScheduler;
    public Scheduler networkScheduler;
    public Scheduler mainScheduler;

    public BookmarksDrawerView(Context context) {
        super(context);
        BrowserAppDelegate.getAppComponent().injectBookmarksDrawerView(this);
    }
}
