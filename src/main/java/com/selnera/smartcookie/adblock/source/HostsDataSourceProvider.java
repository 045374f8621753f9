/*
 * Collects what a hosts data source needs: user preferences, the app's assets, a logger, an HTTP
 * client and the application. The constructor only stores these in final package-visible fields.
 */
package com.selnera.smartcookie.adblock.source;

import android.app.Application;
import android.content.res.AssetManager;

import log.Logger;

import okhttp3.OkHttpClient;

import preference.UserPreferences;

public class HostsDataSourceProvider {
    final UserPreferences userPreferences;
    final AssetManager assetManager;
    final Logger logger;
    final OkHttpClient httpClient;
    final Application application;

    public HostsDataSourceProvider(UserPreferences userPreferences, AssetManager assetManager, Logger logger, OkHttpClient httpClient, Application application) {
        this.userPreferences = userPreferences;
        this.assetManager = assetManager;
        this.logger = logger;
        this.httpClient = httpClient;
        this.application = application;
    }
}
