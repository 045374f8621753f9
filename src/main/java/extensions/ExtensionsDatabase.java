/*
 * Holds the Application passed in, fixed once at construction.
 */
package extensions;

import android.app.Application;

public class ExtensionsDatabase {
    final Application application;

    public ExtensionsDatabase(Application application) {
        this.application = application;
    }
}
