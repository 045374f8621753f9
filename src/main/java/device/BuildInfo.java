/*
 * Holds a single debug flag, fixed when the object is constructed.
 */
package device;

public class BuildInfo {
    final boolean debug;

    public BuildInfo(boolean debug) {
        this.debug = debug;
    }
}
