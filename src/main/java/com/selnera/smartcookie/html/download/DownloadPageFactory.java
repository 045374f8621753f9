/*
 * Keeps the Application, user preferences, downloads store and page style as final fields, all
 * fixed by the constructor.
 */
package com.selnera.smartcookie.html.download;

import android.app.Application;

import downloads.DownloadsDatabase;

import page.PageStyle;

import preference.UserPreferences;

public class DownloadPageFactory {
    final Application application;
    final UserPreferences userPreferences;
    /**
     * Named manager, but typed as the downloads store, matching the manager provider in its
     * factory.
     */
    final DownloadsDatabase manager;
    final PageStyle pageStyle;

    public DownloadPageFactory(Application application, UserPreferences userPreferences, DownloadsDatabase manager, PageStyle pageStyle) {
        this.application = application;
        this.userPreferences = userPreferences;
        this.manager = manager;
        this.pageStyle = pageStyle;
    }
}
