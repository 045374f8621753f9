/*
 * Holds the bookmark and history databases, preferences, the search engine provider and database,
 * network and main schedulers; the constructor hands itself to injectSuggestionsAdapter to fill
 * them.
 */
package com.selnera.smartcookie.search;

import bookmark.BookmarkDatabase;

import com.selnera.smartcookie.BrowserAppDelegate;

import history.HistoryDatabase;

import io.reactivex.Scheduler;

import preference.UserPreferences;

public class SuggestionsAdapter {
    public BookmarkDatabase bookmarkRepository;
    public UserPreferences userPreferences;
    public HistoryDatabase historyRepository;
    public Scheduler databaseScheduler;
    public Scheduler networkScheduler;
    public Scheduler mainScheduler;
    public SearchEngineProvider searchEngineProvider;

    public SuggestionsAdapter() {
        BrowserAppDelegate.getAppComponent().injectSuggestionsAdapter(this);
    }
}
