/*
 * Holds the Application it is built with and has no other state or behavior.
 */
package hosts;

import android.app.Application;

public class HostsDatabase {
    final Application application;

    public HostsDatabase(Application application) {
        this.application = application;
    }
}
