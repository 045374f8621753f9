/*
 * Immutable bundle of preferences with a StartPageInitializer and a BookmarkPageInitializer,
 * joining start page and bookmark page setup in one object built in the constructor.
 */
package com.selnera.smartcookie.view;

import preference.UserPreferences;

public class HomePageInitializer {
    final UserPreferences userPreferences;
    final StartPageInitializer startPageInitializer;
    final BookmarkPageInitializer bookmarkPageInitializer;

    public HomePageInitializer(UserPreferences userPreferences, StartPageInitializer startPageInitializer, BookmarkPageInitializer bookmarkPageInitializer) {
        this.userPreferences = userPreferences;
        this.startPageInitializer = startPageInitializer;
        this.bookmarkPageInitializer = bookmarkPageInitializer;
    }
}
