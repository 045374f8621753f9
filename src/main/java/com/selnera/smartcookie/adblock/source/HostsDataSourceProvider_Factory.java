/*
 * Builds a new HostsDataSourceProvider on each get call from five providers, which are asked in
 * the constructor's order. The factory holds nothing beyond those providers, so each call asks
 * every provider again.
 */
package com.selnera.smartcookie.adblock.source;

import android.app.Application;
import android.content.res.AssetManager;

import javax.inject.Provider;

import log.Logger;

import okhttp3.OkHttpClient;

import preference.UserPreferences;

public final class HostsDataSourceProvider_Factory implements Provider<HostsDataSourceProvider> {
    final Provider<UserPreferences> userPreferences;
    final Provider<AssetManager> assetManager;
    final Provider<Logger> logger;
    final Provider<OkHttpClient> httpClient;
    final Provider<Application> application;

    public HostsDataSourceProvider_Factory(Provider<UserPreferences> userPreferences, Provider<AssetManager> assetManager, Provider<Logger> logger, Provider<OkHttpClient> httpClient, Provider<Application> application) {
        this.userPreferences = userPreferences;
        this.assetManager = assetManager;
        this.logger = logger;
        this.httpClient = httpClient;
        this.application = application;
    }

    @Override
    public HostsDataSourceProvider get() {
        // The arguments are matched by position to the constructor, so their order here must
        // follow it.
        return new HostsDataSourceProvider(userPreferences.get(), assetManager.get(), logger.get(), httpClient.get(), application.get());
    }
}
