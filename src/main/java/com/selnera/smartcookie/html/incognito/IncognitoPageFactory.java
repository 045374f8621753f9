/*
 * Keeps the Application, search engine provider, incognito page reader, user preferences,
 * Resources, history store and page style as final fields set by the constructor. Its parameter
 * list matches HomePageFactory's except for the reader type.
 */
package com.selnera.smartcookie.html.incognito;

import android.app.Application;
import android.content.res.Resources;

import com.selnera.smartcookie.search.SearchEngineProvider;

import history.HistoryDatabase;

import page.PageStyle;

import preference.UserPreferences;

public class IncognitoPageFactory {
    final Application application;
    final SearchEngineProvider searchEngineProvider;
    /**
     * IncognitoPageReader declares no members, so this field carries no state of its own into the
     * factory.
     */
    final IncognitoPageReader incognitoPageReader;
    final UserPreferences userPreferences;
    final Resources resources;
    final HistoryDatabase historyRepository;
    final PageStyle pageStyle;

    public IncognitoPageFactory(Application application, SearchEngineProvider searchEngineProvider, IncognitoPageReader incognitoPageReader, UserPreferences userPreferences, Resources resources, HistoryDatabase historyRepository, PageStyle pageStyle) {
        this.application = application;
        this.searchEngineProvider = searchEngineProvider;
        this.incognitoPageReader = incognitoPageReader;
        this.userPreferences = userPreferences;
        this.resources = resources;
        this.historyRepository = historyRepository;
        this.pageStyle = pageStyle;
    }
}
