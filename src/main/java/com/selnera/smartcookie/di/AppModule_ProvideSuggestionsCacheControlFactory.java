/*
 * Supplies an okhttp CacheControl by delegating to the module's provideSuggestionsCacheControl
 * method.
 */
package com.selnera.smartcookie.di;

import javax.inject.Provider;

import okhttp3.CacheControl;

public final class AppModule_ProvideSuggestionsCacheControlFactory implements Provider<CacheControl> {
    final AppModule module;

    public AppModule_ProvideSuggestionsCacheControlFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public CacheControl get() {
        // Takes no input, and each call asks the module again rather than reusing an earlier
        // CacheControl.
        return module.provideSuggestionsCacheControl();
    }
}
