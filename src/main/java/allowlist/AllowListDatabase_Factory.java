package allowlist;

import android.app.Application;

import javax.inject.Provider;

public final class AllowListDatabase_Factory implements Provider<AllowListDatabase> {
    final Provider<Application> application;

    public AllowListDatabase_Factory(Provider<Application> application) {
        this.application = application;
    }

    @Override
    public AllowListDatabase get() {
        return new AllowListDatabase(application.get());
    }
}
