/*
 * Supplies a ConnectivityManager by passing the Application from its provider into the module's
 * provideConnectivityManager method.
 */
package com.selnera.smartcookie.di;

import android.app.Application;
import android.net.ConnectivityManager;

import javax.inject.Provider;

public final class AppModule_ProvideConnectivityManagerFactory implements Provider<ConnectivityManager> {
    final AppModule module;
    final Provider<Application> application;

    public AppModule_ProvideConnectivityManagerFactory(AppModule module, Provider<Application> application) {
        this.module = module;
        this.application = application;
    }

    @Override
    public ConnectivityManager get() {
        // Each get call asks the Application provider and the module anew, so this class never
        // decides whether callers share one instance.
        return module.provideConnectivityManager(application.get());
    }
}
