/*
 * Keeps the Application, search engine provider, home page reader, user preferences, Resources,
 * history store and page style as final fields set by the constructor. Its parameter list matches
 * IncognitoPageFactory's except for the reader type.
 */
package com.selnera.smartcookie.html.homepage;

import android.app.Application;
import android.content.res.Resources;

import com.selnera.smartcookie.search.SearchEngineProvider;

import history.HistoryDatabase;

import page.PageStyle;

import preference.UserPreferences;

public class HomePageFactory {
    final Application application;
    final SearchEngineProvider searchEngineProvider;
    /**
     * The reader arrives already built, and HomePageReader declares no members, so it brings no
     * state into this object.
     */
    final HomePageReader homePageReader;
    final UserPreferences userPreferences;
    final Resources resources;
    final HistoryDatabase historyRepository;
    final PageStyle pageStyle;

    public HomePageFactory(Application application, SearchEngineProvider searchEngineProvider, HomePageReader homePageReader, UserPreferences userPreferences, Resources resources, HistoryDatabase historyRepository, PageStyle pageStyle) {
        this.application = application;
        this.searchEngineProvider = searchEngineProvider;
        this.homePageReader = homePageReader;
        this.userPreferences = userPreferences;
        this.resources = resources;
        this.historyRepository = historyRepository;
        this.pageStyle = pageStyle;
    }
}
