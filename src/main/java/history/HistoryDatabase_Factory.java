/*
 * Provides HistoryDatabase objects, reading the Application from its provider at each request.
 */
package history;

import android.app.Application;

import javax.inject.Provider;

public final class HistoryDatabase_Factory implements Provider<HistoryDatabase> {
    final Provider<Application> application;

    public HistoryDatabase_Factory(Provider<Application> application) {
        this.application = application;
    }

    @Override
    public HistoryDatabase get() {
        // Constructs a new database object every time; no single instance is kept here.
        return new HistoryDatabase(application.get());
    }
}
