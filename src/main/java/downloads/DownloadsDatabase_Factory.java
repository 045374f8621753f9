/*
 * Provides DownloadsDatabase objects, reading the Application from its provider at each request.
 */
package downloads;

import android.app.Application;

import javax.inject.Provider;

public final class DownloadsDatabase_Factory implements Provider<DownloadsDatabase> {
    final Provider<Application> application;

    public DownloadsDatabase_Factory(Provider<Application> application) {
        this.application = application;
    }

    @Override
    public DownloadsDatabase get() {
        // Constructs a new database object every time; no single instance is kept here.
        return new DownloadsDatabase(application.get());
    }
}
