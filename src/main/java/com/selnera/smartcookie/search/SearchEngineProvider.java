/*
 * Immutable holder of what search-engine code needs: preferences, an OkHttp client, a
 * URL-to-request factory, the application and a logger, all set once in the constructor.
 */
package com.selnera.smartcookie.search;

import android.app.Application;

import java.util.function.Function;

import log.Logger;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import preference.UserPreferences;

public class SearchEngineProvider {
    final UserPreferences userPreferences;
    final OkHttpClient httpClient;
    /**
     * Turns an HttpUrl into the Request to send through httpClient.
     */
    final Function<HttpUrl, Request> requestFactory;
    final Application application;
    final Logger logger;

    public SearchEngineProvider(UserPreferences userPreferences, OkHttpClient httpClient, Function<HttpUrl, Request> requestFactory, Application application, Logger logger) {
        this.userPreferences = userPreferences;
        this.httpClient = httpClient;
        this.requestFactory = requestFactory;
        this.application = application;
        this.logger = logger;
    }
}
