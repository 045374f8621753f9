/*
 * Holds the Application passed in, fixed once at construction.
 */
package history;

import android.app.Application;

public class HistoryDatabase {
    final Application application;

    public HistoryDatabase(Application application) {
        this.application = application;
    }
}
