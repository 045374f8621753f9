/*
 * Supplies a SharedPreferences by handing the Application from its provider to the module's
 * provideDeveloperPreferences method.
 */
package com.selnera.smartcookie.di;

import android.app.Application;
import android.content.SharedPreferences;

import javax.inject.Provider;

public final class AppModule_ProvideDeveloperPreferencesFactory implements Provider<SharedPreferences> {
    final AppModule module;
    final Provider<Application> application;

    public AppModule_ProvideDeveloperPreferencesFactory(AppModule module, Provider<Application> application) {
        this.module = module;
        this.application = application;
    }

    @Override
    public SharedPreferences get() {
        // The Application is fetched at call time, not at construction, so its provider only needs
        // to be ready when get runs.
        return module.provideDeveloperPreferences(application.get());
    }
}
