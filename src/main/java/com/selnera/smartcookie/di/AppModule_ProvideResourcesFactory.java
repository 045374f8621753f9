/*
 * Supplies Resources by passing the Application from its provider into the module's
 * provideResources method.
 */
package com.selnera.smartcookie.di;

import android.app.Application;
import android.content.res.Resources;

import javax.inject.Provider;

public final class AppModule_ProvideResourcesFactory implements Provider<Resources> {
    final AppModule module;
    final Provider<Application> application;

    public AppModule_ProvideResourcesFactory(AppModule module, Provider<Application> application) {
        this.module = module;
        this.application = application;
    }

    @Override
    public Resources get() {
        // Nothing is cached here, so each get call asks the Application provider and the module
        // again.
        return module.provideResources(application.get());
    }
}
