/*
 * Builds ProxyUtils objects on demand through the javax.inject Provider interface. It keeps one
 * Provider for each constructor argument, and each get asks all three for a value and passes them
 * in the constructor's order, so every call returns a new ProxyUtils.
 */
package utils;

import java.net.ProxySelector;

import javax.inject.Provider;

import preference.DeveloperPreferences;
import preference.UserPreferences;

public final class ProxyUtils_Factory implements Provider<ProxyUtils> {
    final Provider<UserPreferences> userPreferences;
    final Provider<DeveloperPreferences> developerPreferences;
    final Provider<ProxySelector> proxySelector;

    public ProxyUtils_Factory(Provider<UserPreferences> userPreferences, Provider<DeveloperPreferences> developerPreferences, Provider<ProxySelector> proxySelector) {
        this.userPreferences = userPreferences;
        this.developerPreferences = developerPreferences;
        this.proxySelector = proxySelector;
    }

    @Override
    public ProxyUtils get() {
        return new ProxyUtils(userPreferences.get(), developerPreferences.get(), proxySelector.get());
    }
}
