/*
 * Keeps the SharedPreferences passed in and defines no reads or writes of its own.
 */
package hosts;

import android.content.SharedPreferences;

public class HostsRepositoryInfo {
    final SharedPreferences preferences;

    public HostsRepositoryInfo(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
