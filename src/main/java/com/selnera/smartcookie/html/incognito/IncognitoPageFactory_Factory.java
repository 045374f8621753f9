/*
 * Creates a new IncognitoPageFactory on each get call from seven providers, among them the
 * IncognitoPageReader provider. The providers are only stored at construction, and each one is
 * called once per get, in the constructor's argument order, so none needs to be ready before the
 * first get.
 */
package com.selnera.smartcookie.html.incognito;

import android.app.Application;
import android.content.res.Resources;

import com.selnera.smartcookie.search.SearchEngineProvider;

import history.HistoryDatabase;

import javax.inject.Provider;

import page.PageStyle;

import preference.UserPreferences;

public final class IncognitoPageFactory_Factory implements Provider<IncognitoPageFactory> {
    final Provider<Application> application;
    final Provider<SearchEngineProvider> searchEngineProvider;
    final Provider<IncognitoPageReader> incognitoPageReader;
    final Provider<UserPreferences> userPreferences;
    final Provider<Resources> resources;
    final Provider<HistoryDatabase> historyRepository;
    final Provider<PageStyle> pageStyle;

    public IncognitoPageFactory_Factory(Provider<Application> application, Provider<SearchEngineProvider> searchEngineProvider, Provider<IncognitoPageReader> incognitoPageReader, Provider<UserPreferences> userPreferences, Provider<Resources> resources, Provider<HistoryDatabase> historyRepository, Provider<PageStyle> pageStyle) {
        this.application = application;
        this.searchEngineProvider = searchEngineProvider;
        this.incognitoPageReader = incognitoPageReader;
        this.userPreferences = userPreferences;
        this.resources = resources;
        this.historyRepository = historyRepository;
        this.pageStyle = pageStyle;
    }

    @Override
    public IncognitoPageFactory get() {
        // Every dependency type here is different, so an order mix-up fails to compile, and an
        // exception from any provider leaves no IncognitoPageFactory made.
        return new IncognitoPageFactory(application.get(), searchEngineProvider.get(), incognitoPageReader.get(), userPreferences.get(), resources.get(), historyRepository.get(), pageStyle.get());
    }
}
