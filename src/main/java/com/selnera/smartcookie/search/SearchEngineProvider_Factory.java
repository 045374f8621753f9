/*
 * Provider that builds a SearchEngineProvider from five other providers, one per constructor
 * argument.
 */
package com.selnera.smartcookie.search;

import android.app.Application;

import java.util.function.Function;

import javax.inject.Provider;

import log.Logger;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import preference.UserPreferences;

public final class SearchEngineProvider_Factory implements Provider<SearchEngineProvider> {
    final Provider<UserPreferences> userPreferences;
    final Provider<OkHttpClient> httpClient;
    final Provider<Function<HttpUrl, Request>> requestFactory;
    final Provider<Application> application;
    final Provider<Logger> logger;

    public SearchEngineProvider_Factory(Provider<UserPreferences> userPreferences, Provider<OkHttpClient> httpClient, Provider<Function<HttpUrl, Request>> requestFactory, Provider<Application> application, Provider<Logger> logger) {
        this.userPreferences = userPreferences;
        this.httpClient = httpClient;
        this.requestFactory = requestFactory;
        this.application = application;
        this.logger = logger;
    }

    @Override
    public SearchEngineProvider get() {
        // Each call asks every provider again, in constructor order, and returns a new
        // SearchEngineProvider, so nothing is cached here. Any sharing of the preferences, client
        // or logger depends only on what those inner providers return.
        return new SearchEngineProvider(userPreferences.get(), httpClient.get(), requestFactory.get(), application.get(), logger.get());
    }
}
