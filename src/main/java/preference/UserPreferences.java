/*
 * Holds the SharedPreferences and the ScreenSize given at construction and has no methods of its
 * own.
 */
package preference;

import android.content.SharedPreferences;

import device.ScreenSize;

public class UserPreferences {
    final SharedPreferences preferences;
    final ScreenSize screenSize;

    public UserPreferences(SharedPreferences preferences, ScreenSize screenSize) {
        this.preferences = preferences;
        this.screenSize = screenSize;
    }
}
