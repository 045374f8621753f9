/*
 * Supplies a ProxySelector by passing the Application from its provider into the module's
 * provideProxyHelper method.
 */
package com.selnera.smartcookie.di;

import android.app.Application;

import java.net.ProxySelector;

import javax.inject.Provider;

public final class AppModule_ProvideProxyHelperFactory implements Provider<ProxySelector> {
    final AppModule module;
    final Provider<Application> application;

    public AppModule_ProvideProxyHelperFactory(AppModule module, Provider<Application> application) {
        this.module = module;
        this.application = application;
    }

    @Override
    public ProxySelector get() {
        // The Application is fetched at call time, so its provider only needs to be ready when get
        // runs.
        return module.provideProxyHelper(application.get());
    }
}
