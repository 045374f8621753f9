/*
 * Supplies a function from HttpUrl to okhttp Request, which the module builds from the
 * CacheControl that a second provider yields.
 */
package com.selnera.smartcookie.di;

import java.util.function.Function;

import javax.inject.Provider;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Request;

public final class AppModule_ProvideSuggestionsRequestFactoryFactory implements Provider<Function<HttpUrl, Request>> {
    final AppModule module;
    final Provider<CacheControl> cacheControl;

    public AppModule_ProvideSuggestionsRequestFactoryFactory(AppModule module, Provider<CacheControl> cacheControl) {
        this.module = module;
        this.cacheControl = cacheControl;
    }

    @Override
    public Function<HttpUrl, Request> get() {
        // The CacheControl is pulled from its provider on each get call rather than stored at
        // construction.
        return module.provideSuggestionsRequestFactory(cacheControl.get());
    }
}
