/*
 * Stores the user preferences and application, then asks the app component to inject its remaining
 * members, so a BrowserAppDelegate must already have been constructed.
 */
package com.selnera.smartcookie.browser;

import android.app.Application;

import com.selnera.smartcookie.BrowserAppDelegate;

import preference.UserPreferences;

public class TabModel {
    final UserPreferences userPreferences;
    final Application application;

    public TabModel(UserPreferences userPreferences, Application application) {
        this.userPreferences = userPreferences;
        this.application = application;
        BrowserAppDelegate.getAppComponent().injectTabModel(this);
    }
}
