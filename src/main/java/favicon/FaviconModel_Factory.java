/*
 * Provides FaviconModel objects, reading the Application and the Logger from their providers at
 * each request.
 */
package favicon;

import android.app.Application;

import javax.inject.Provider;

import log.Logger;

public final class FaviconModel_Factory implements Provider<FaviconModel> {
    final Provider<Application> application;
    final Provider<Logger> logger;

    public FaviconModel_Factory(Provider<Application> application, Provider<Logger> logger) {
        this.application = application;
        this.logger = logger;
    }

    @Override
    public FaviconModel get() {
        // Both providers are asked on every call, and a new model is built each time with no
        // caching.
        return new FaviconModel(application.get(), logger.get());
    }
}
