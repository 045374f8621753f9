/*
 * Wraps the SharedPreferences it is given and has no methods of its own.
 */
package preference;

import android.content.SharedPreferences;

public class DeveloperPreferences {
    final SharedPreferences preferences;

    public DeveloperPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
