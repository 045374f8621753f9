/*
 * Supplies an OkHttpClient by passing the Application from its provider into the module's
 * provideSuggestionsHttpClient method.
 */
package com.selnera.smartcookie.di;

import android.app.Application;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideSuggestionsHttpClientFactory implements Provider<OkHttpClient> {
    final AppModule module;
    final Provider<Application> application;

    public AppModule_ProvideSuggestionsHttpClientFactory(AppModule module, Provider<Application> application) {
        this.module = module;
        this.application = application;
    }

    @Override
    public OkHttpClient get() {
        // The Application is resolved on every get call, so its provider need not be ready when
        // this factory is constructed.
        return module.provideSuggestionsHttpClient(application.get());
    }
}
