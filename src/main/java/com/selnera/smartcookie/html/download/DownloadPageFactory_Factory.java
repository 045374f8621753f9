/*
 * Supplies a new DownloadPageFactory on each get call, pulling the Application, user preferences,
 * downloads store and page style from four providers only at that moment.
 */
package com.selnera.smartcookie.html.download;

import android.app.Application;

import downloads.DownloadsDatabase;

import javax.inject.Provider;

import page.PageStyle;

import preference.UserPreferences;

public final class DownloadPageFactory_Factory implements Provider<DownloadPageFactory> {
    final Provider<Application> application;
    final Provider<UserPreferences> userPreferences;
    final Provider<DownloadsDatabase> manager;
    final Provider<PageStyle> pageStyle;

    public DownloadPageFactory_Factory(Provider<Application> application, Provider<UserPreferences> userPreferences, Provider<DownloadsDatabase> manager, Provider<PageStyle> pageStyle) {
        this.application = application;
        this.userPreferences = userPreferences;
        this.manager = manager;
        this.pageStyle = pageStyle;
    }

    @Override
    public DownloadPageFactory get() {
        // Argument order matches the DownloadPageFactory constructor, and every type here is
        // distinct, so a mix-up fails to compile rather than passing silently.
        return new DownloadPageFactory(application.get(), userPreferences.get(), manager.get(), pageStyle.get());
    }
}
