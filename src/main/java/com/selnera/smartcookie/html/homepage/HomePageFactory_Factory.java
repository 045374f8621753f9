/*
 * Creates a new HomePageFactory on each get call from seven providers, among them the
 * HomePageReader provider. The providers are kept as given, and each one is called once per get,
 * in the constructor's argument order.
 */
package com.selnera.smartcookie.html.homepage;

import android.app.Application;
import android.content.res.Resources;

import com.selnera.smartcookie.search.SearchEngineProvider;

import history.HistoryDatabase;

import javax.inject.Provider;

import page.PageStyle;

import preference.UserPreferences;

public final class HomePageFactory_Factory implements Provider<HomePageFactory> {
    final Provider<Application> application;
    final Provider<SearchEngineProvider> searchEngineProvider;
    final Provider<HomePageReader> homePageReader;
    final Provider<UserPreferences> userPreferences;
    final Provider<Resources> resources;
    final Provider<HistoryDatabase> historyRepository;
    final Provider<PageStyle> pageStyle;

    public HomePageFactory_Factory(Provider<Application> application, Provider<SearchEngineProvider> searchEngineProvider, Provider<HomePageReader> homePageReader, Provider<UserPreferences> userPreferences, Provider<Resources> resources, Provider<HistoryDatabase> historyRepository, Provider<PageStyle> pageStyle) {
        this.application = application;
        this.searchEngineProvider = searchEngineProvider;
        this.homePageReader = homePageReader;
        this.userPreferences = userPreferences;
        this.resources = resources;
        this.historyRepository = historyRepository;
        this.pageStyle = pageStyle;
    }

    @Override
    public HomePageFactory get() {
        // Every dependency type here is different, so an order mix-up fails to compile, and an
        // exception from any provider leaves no HomePageFactory made.
        return new HomePageFactory(application.get(), searchEngineProvider.get(), homePageReader.get(), userPreferences.get(), resources.get(), historyRepository.get(), pageStyle.get());
    }
}
