/*
 * Builds a new HostsDatabase on each get(), taking the Application from the injected provider at
 * that moment rather than at construction.
 */
package hosts;

import android.app.Application;

import javax.inject.Provider;

public final class HostsDatabase_Factory implements Provider<HostsDatabase> {
    final Provider<Application> application;

    public HostsDatabase_Factory(Provider<Application> application) {
        this.application = application;
    }

    @Override
    public HostsDatabase get() {
        return new HostsDatabase(application.get());
    }
}
