/*
 * Holds the Application and Logger passed in; both are fixed at construction and never reassigned.
 */
package favicon;

import android.app.Application;

import log.Logger;

public class FaviconModel {
    final Application application;
    final Logger logger;

    public FaviconModel(Application application, Logger logger) {
        this.application = application;
        this.logger = logger;
    }
}
