/*
 * Holds the Application passed in, fixed once at construction.
 */
package downloads;

import android.app.Application;

public class DownloadsDatabase {
    final Application application;

    public DownloadsDatabase(Application application) {
        this.application = application;
    }
}
