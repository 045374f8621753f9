/*
 * Supplies an AssetManager by passing the Application from its provider into the module's
 * provideAssetManager method.
 */
package com.selnera.smartcookie.di;

import android.app.Application;
import android.content.res.AssetManager;

import javax.inject.Provider;

public final class AppModule_ProvideAssetManagerFactory implements Provider<AssetManager> {
    final AppModule module;
    final Provider<Application> application;

    public AppModule_ProvideAssetManagerFactory(AppModule module, Provider<Application> application) {
        this.module = module;
        this.application = application;
    }

    @Override
    public AssetManager get() {
        // Nothing is cached here, so each get call asks the Application provider and the module
        // again.
        return module.provideAssetManager(application.get());
    }
}
