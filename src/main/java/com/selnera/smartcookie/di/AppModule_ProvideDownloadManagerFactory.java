/*
 * Supplies a DownloadManager by passing the Application from its provider into the module's
 * provideDownloadManager method.
 */
package com.selnera.smartcookie.di;

import android.app.Application;
import android.app.DownloadManager;

import javax.inject.Provider;

public final class AppModule_ProvideDownloadManagerFactory implements Provider<DownloadManager> {
    final AppModule module;
    final Provider<Application> application;

    public AppModule_ProvideDownloadManagerFactory(AppModule module, Provider<Application> application) {
        this.module = module;
        this.application = application;
    }

    @Override
    public DownloadManager get() {
        // The Application is resolved on every get call, so its provider need not be ready when
        // this factory is constructed.
        return module.provideDownloadManager(application.get());
    }
}
