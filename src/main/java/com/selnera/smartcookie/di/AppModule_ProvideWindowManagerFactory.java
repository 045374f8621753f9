/*
 * Supplies the WindowManager by handing the application, taken from its provider, to the module's
 * provideWindowManager.
 */
package com.selnera.smartcookie.di;

import android.app.Application;
import android.view.WindowManager;

import javax.inject.Provider;

public final class AppModule_ProvideWindowManagerFactory implements Provider<WindowManager> {
    final AppModule module;
    final Provider<Application> application;

    public AppModule_ProvideWindowManagerFactory(AppModule module, Provider<Application> application) {
        this.module = module;
        this.application = application;
    }

    @Override
    public WindowManager get() {
        // The application provider is read only at each get, not when this factory is built.
        return module.provideWindowManager(application.get());
    }
}
