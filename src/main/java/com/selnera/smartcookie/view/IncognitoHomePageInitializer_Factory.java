/*
 * Provider for IncognitoHomePageInitializer, built from providers of its three constructor
 * arguments.
 */
package com.selnera.smartcookie.view;

import javax.inject.Provider;

import preference.UserPreferences;

public final class IncognitoHomePageInitializer_Factory implements Provider<IncognitoHomePageInitializer> {
    final Provider<UserPreferences> userPreferences;
    final Provider<IncognitoPageInitializer> incognitoPageInitializer;
    final Provider<BookmarkPageInitializer> bookmarkPageInitializer;

    public IncognitoHomePageInitializer_Factory(Provider<UserPreferences> userPreferences, Provider<IncognitoPageInitializer> incognitoPageInitializer, Provider<BookmarkPageInitializer> bookmarkPageInitializer) {
        this.userPreferences = userPreferences;
        this.incognitoPageInitializer = incognitoPageInitializer;
        this.bookmarkPageInitializer = bookmarkPageInitializer;
    }

    @Override
    public IncognitoHomePageInitializer get() {
        // Asks the preferences, incognito page and bookmark page providers in that order and
        // returns a new initializer on every call, so two calls never return the same object.
        return new IncognitoHomePageInitializer(userPreferences.get(), incognitoPageInitializer.get(), bookmarkPageInitializer.get());
    }
}
