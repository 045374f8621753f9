/*
 * Bundles the user preferences, the developer preferences and a ProxySelector into one object; the
 * constructor stores each argument as given in a final field that code in the same package can
 * read.
 */
package utils;

import java.net.ProxySelector;

import preference.DeveloperPreferences;
import preference.UserPreferences;

public class ProxyUtils {
    final UserPreferences userPreferences;
    final DeveloperPreferences developerPreferences;
    final ProxySelector proxySelector;

    public ProxyUtils(UserPreferences userPreferences, DeveloperPreferences developerPreferences, ProxySelector proxySelector) {
        this.userPreferences = userPreferences;
        this.developerPreferences = developerPreferences;
        this.proxySelector = proxySelector;
    }
}
