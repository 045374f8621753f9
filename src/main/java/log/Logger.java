/*
 * Holds the BuildInfo it is constructed with and nothing else.
 */
package log;

import device.BuildInfo;

public class Logger {
    final BuildInfo buildInfo;

    public Logger(BuildInfo buildInfo) {
        this.buildInfo = buildInfo;
    }
}
