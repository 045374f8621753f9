package com.selnera.smartcookie;

import bookmark.BookmarkDatabase;

import com.selnera.smartcookie.di.AppComponent;

import device.BuildInfo;

import io.reactivex.Scheduler;

import log.Logger;

import preference.DeveloperPreferences;

/**
 * The browser's part of the app's start: keeps the component that the browser's classes inject
 * themselves from.
 */
public class BrowserAppDelegate {
    private static AppComponent appComponent;

    public DeveloperPreferences developerPreferences;
    public BookmarkDatabase bookmarkModel;
    public Scheduler databaseScheduler;
    public Logger logger;
    public BuildInfo buildInfo;

    public BrowserAppDelegate(AppComponent component) {
        appComponent = component;
        component.injectBrowserAppDelegate(this);
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }
}
