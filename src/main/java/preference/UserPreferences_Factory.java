/*
 * Builds a fresh UserPreferences on every get(), asking the preferences provider and then the
 * screen size provider at that moment; nothing is cached between calls.
 */
package preference;

import android.content.SharedPreferences;

import device.ScreenSize;

import javax.inject.Provider;

public final class UserPreferences_Factory implements Provider<UserPreferences> {
    final Provider<SharedPreferences> preferences;
    final Provider<ScreenSize> screenSize;

    public UserPreferences_Factory(Provider<SharedPreferences> preferences, Provider<ScreenSize> screenSize) {
        this.preferences = preferences;
        this.screenSize = screenSize;
    }

    @Override
    public UserPreferences get() {
        return new UserPreferences(preferences.get(), screenSize.get());
    }
}
