/*
 * Provides ExtensionsDatabase objects, reading the Application from its provider at each request.
 */
package extensions;

import android.app.Application;

import javax.inject.Provider;

public final class ExtensionsDatabase_Factory implements Provider<ExtensionsDatabase> {
    final Provider<Application> application;

    public ExtensionsDatabase_Factory(Provider<Application> application) {
        this.application = application;
    }

    @Override
    public ExtensionsDatabase get() {
        // Constructs a new database object every time; no single instance is kept here.
        return new ExtensionsDatabase(application.get());
    }
}
