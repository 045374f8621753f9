/*
 * Creates a new DeveloperPreferences on every get(), fetching SharedPreferences from the provider
 * at that moment; nothing is cached here.
 */
package preference;

import android.content.SharedPreferences;

import javax.inject.Provider;

public final class DeveloperPreferences_Factory implements Provider<DeveloperPreferences> {
    final Provider<SharedPreferences> preferences;

    public DeveloperPreferences_Factory(Provider<SharedPreferences> preferences) {
        this.preferences = preferences;
    }

    @Override
    public DeveloperPreferences get() {
        return new DeveloperPreferences(preferences.get());
    }
}
