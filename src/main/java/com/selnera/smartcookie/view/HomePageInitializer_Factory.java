/*
 * Provider for HomePageInitializer, built from providers of its three constructor arguments.
 */
package com.selnera.smartcookie.view;

import javax.inject.Provider;

import preference.UserPreferences;

public final class HomePageInitializer_Factory implements Provider<HomePageInitializer> {
    final Provider<UserPreferences> userPreferences;
    final Provider<StartPageInitializer> startPageInitializer;
    final Provider<BookmarkPageInitializer> bookmarkPageInitializer;

    public HomePageInitializer_Factory(Provider<UserPreferences> userPreferences, Provider<StartPageInitializer> startPageInitializer, Provider<BookmarkPageInitializer> bookmarkPageInitializer) {
        this.userPreferences = userPreferences;
        this.startPageInitializer = startPageInitializer;
        this.bookmarkPageInitializer = bookmarkPageInitializer;
    }

    @Override
    public HomePageInitializer get() {
        // Asks the preferences, start page and bookmark page providers in that order and returns a
        // new initializer on every call; nothing is cached here.
        return new HomePageInitializer(userPreferences.get(), startPageInitializer.get(), bookmarkPageInitializer.get());
    }
}
