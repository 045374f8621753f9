/*
 * Keeps the int flags passed to its constructor and nothing else.
 */
package js;

public class VisibilityStateJs {
    final int flags;

    public VisibilityStateJs(int flags) {
        this.flags = flags;
    }
}
