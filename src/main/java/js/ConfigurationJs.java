/*
 * Keeps the int flags passed to its constructor and nothing else.
 */
package js;

public class ConfigurationJs {
    final int flags;

    public ConfigurationJs(int flags) {
        this.flags = flags;
    }
}
