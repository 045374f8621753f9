/*
 * Holds what tab handling needs: the application, the search engine provider, three schedulers for
 * database, disk and main-thread work, and initializers for the home, incognito home, bookmark,
 * history and download pages. It also keeps a logger and the user preferences. The constructor
 * stores each argument in a final field and does nothing else.
 */
package com.selnera.smartcookie.browser;

import android.app.Application;

import com.selnera.smartcookie.search.SearchEngineProvider;
import com.selnera.smartcookie.view.BookmarkPageInitializer;
import com.selnera.smartcookie.view.DownloadPageInitializer;
import com.selnera.smartcookie.view.HistoryPageInitializer;
import com.selnera.smartcookie.view.HomePageInitializer;
import com.selnera.smartcookie.view.IncognitoHomePageInitializer;

import io.reactivex.Scheduler;

import log.Logger;

import preference.UserPreferences;

public class TabsManager {
    final Application application;
    final SearchEngineProvider searchEngineProvider;
    /**
     * The three schedulers share one type, so the constructor tells them apart only by position:
     * database, disk, then main.
     */
    final Scheduler databaseScheduler;
    final Scheduler diskScheduler;
    final Scheduler mainScheduler;
    /**
     * There is one initializer for each built-in page kind, and the incognito home page has its
     * own initializer, separate from the normal home page.
     */
    final HomePageInitializer homePageInitializer;
    final IncognitoHomePageInitializer incognitoHomePageInitializer;
    final BookmarkPageInitializer bookmarkPageInitializer;
    final HistoryPageInitializer historyPageInitializer;
    final DownloadPageInitializer downloadPageInitializer;
    final Logger logger;
    final UserPreferences userPreferences;

    public TabsManager(Application application, SearchEngineProvider searchEngineProvider, Scheduler databaseScheduler, Scheduler diskScheduler, Scheduler mainScheduler, HomePageInitializer homePageInitializer, IncognitoHomePageInitializer incognitoHomePageInitializer, BookmarkPageInitializer bookmarkPageInitializer, HistoryPageInitializer historyPageInitializer, DownloadPageInitializer downloadPageInitializer, Logger logger, UserPreferences userPreferences) {
        this.application = application;
        this.searchEngineProvider = searchEngineProvider;
        this.databaseScheduler = databaseScheduler;
        this.diskScheduler = diskScheduler;
        this.mainScheduler = mainScheduler;
        this.homePageInitializer = homePageInitializer;
        this.incognitoHomePageInitializer = incognitoHomePageInitializer;
        this.bookmarkPageInitializer = bookmarkPageInitializer;
        this.historyPageInitializer = historyPageInitializer;
        this.downloadPageInitializer = downloadPageInitializer;
        this.logger = logger;
        this.userPreferences = userPreferences;
    }
}
