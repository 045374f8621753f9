/*
 * Creates a new TabModel on every get call. The TabModel constructor calls
 * BrowserAppDelegate.getAppComponent, so get only works after BrowserAppDelegate has stored that
 * component.
 */
package com.selnera.smartcookie.browser;

import android.app.Application;

import javax.inject.Provider;

import preference.UserPreferences;

public final class TabModel_Factory implements Provider<TabModel> {
    final Provider<UserPreferences> userPreferences;
    final Provider<Application> application;

    public TabModel_Factory(Provider<UserPreferences> userPreferences, Provider<Application> application) {
        this.userPreferences = userPreferences;
        this.application = application;
    }

    @Override
    public TabModel get() {
        return new TabModel(userPreferences.get(), application.get());
    }
}
