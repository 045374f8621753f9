/*
 * Incognito counterpart of HomePageInitializer: the same preferences and BookmarkPageInitializer,
 * but an IncognitoPageInitializer in place of the start page one, all fixed in the constructor.
 */
package com.selnera.smartcookie.view;

import preference.UserPreferences;

public class IncognitoHomePageInitializer {
    final UserPreferences userPreferences;
    final IncognitoPageInitializer incognitoPageInitializer;
    final BookmarkPageInitializer bookmarkPageInitializer;

    public IncognitoHomePageInitializer(UserPreferences userPreferences, IncognitoPageInitializer incognitoPageInitializer, BookmarkPageInitializer bookmarkPageInitializer) {
        this.userPreferences = userPreferences;
        this.incognitoPageInitializer = incognitoPageInitializer;
        this.bookmarkPageInitializer = bookmarkPageInitializer;
    }
}
