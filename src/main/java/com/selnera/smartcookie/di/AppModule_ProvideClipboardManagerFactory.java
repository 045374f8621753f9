/*
 * Supplies a ClipboardManager by passing the Application from its provider into the module's
 * provideClipboardManager method.
 */
package com.selnera.smartcookie.di;

import android.app.Application;
import android.content.ClipboardManager;

import javax.inject.Provider;

public final class AppModule_ProvideClipboardManagerFactory implements Provider<ClipboardManager> {
    final AppModule module;
    final Provider<Application> application;

    public AppModule_ProvideClipboardManagerFactory(AppModule module, Provider<Application> application) {
        this.module = module;
        this.application = application;
    }

    @Override
    public ClipboardManager get() {
        // The Application is resolved on every get call, so its provider need not be ready when
        // this factory is constructed.
        return module.provideClipboardManager(application.get());
    }
}
