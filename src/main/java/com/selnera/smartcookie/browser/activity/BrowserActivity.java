/*
 * The browser's main activity, which takes its collaborators from the app component. These are
 * public fields for preferences, databases, system services, schedulers, page factories and
 * initializers, the tab model and manager, a main handler, proxy utilities, a logger and a dialog
 * builder. onCreate calls super first and then injectBrowserActivity, which fills these fields.
 * They are null until then, and BrowserAppDelegate must already have set the component.
 */
package com.selnera.smartcookie.browser.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import bookmark.BookmarkDatabase;

import com.selnera.smartcookie.BrowserAppDelegate;
import com.selnera.smartcookie.browser.TabModel;
import com.selnera.smartcookie.browser.TabsManager;
import com.selnera.smartcookie.dialog.LightningDialogBuilder;
import com.selnera.smartcookie.html.bookmark.BookmarkPageFactory;
import com.selnera.smartcookie.html.history.HistoryPageFactory;
import com.selnera.smartcookie.html.homepage.HomePageFactory;
import com.selnera.smartcookie.html.incognito.IncognitoPageFactory;
import com.selnera.smartcookie.search.SearchEngineProvider;
import com.selnera.smartcookie.view.DownloadPageInitializer;
import com.selnera.smartcookie.view.HistoryPageInitializer;
import com.selnera.smartcookie.view.HomePageInitializer;
import com.selnera.smartcookie.view.IncognitoHomePageInitializer;

import history.HistoryDatabase;

import io.reactivex.Scheduler;

import log.Logger;

import preference.UserPreferences;

import utils.ProxyUtils;

public class BrowserActivity extends Activity {
    /**
     * The fields are public and non-final because the component assigns them from outside once the
     * object exists.
     */
    public UserPreferences userPreferences;
    public BookmarkDatabase bookmarkManager;
    public HistoryDatabase historyModel;
    public TabModel tabModel;
    public SearchEngineProvider searchEngineProvider;
    public InputMethodManager inputMethodManager;
    public ClipboardManager clipboardManager;
    public NotificationManager notificationManager;
    /**
     * The three Scheduler fields differ only by name; which scheduler lands in each one is decided
     * by the component.
     */
    public Scheduler diskScheduler;
    public Scheduler databaseScheduler;
    public Scheduler mainScheduler;
    public TabsManager tabsManager;
    public HomePageFactory homePageFactory;
    public IncognitoPageFactory incognitoPageFactory;
    public BookmarkPageFactory bookmarkPageFactory;
    public HistoryPageFactory historyPageFactory;
    public HistoryPageInitializer historyPageInitializer;
    public DownloadPageInitializer downloadPageInitializer;
    public HomePageInitializer homePageInitializer;
    public IncognitoHomePageInitializer incognitoHomePageInitializer;
    public Handler mainHandler;
    public ProxyUtils proxyUtils;
    public Logger logger;
    public LightningDialogBuilder bookmarksDialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any code that reads the injected fields must come after this line, because before it
        // every one of them is null.
        BrowserAppDelegate.getAppComponent().injectBrowserActivity(this);
    }
}
