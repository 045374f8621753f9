/*
 * Creates a new HostsRepositoryInfo on every get(), asking the SharedPreferences provider each
 * time, so no instance is cached here.
 */
package hosts;

import android.content.SharedPreferences;

import javax.inject.Provider;

public final class HostsRepositoryInfo_Factory implements Provider<HostsRepositoryInfo> {
    final Provider<SharedPreferences> preferences;

    public HostsRepositoryInfo_Factory(Provider<SharedPreferences> preferences) {
        this.preferences = preferences;
    }

    @Override
    public HostsRepositoryInfo get() {
        return new HostsRepositoryInfo(preferences.get());
    }
}
