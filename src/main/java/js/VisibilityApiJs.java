/*
 * Keeps the int flags passed to its constructor and nothing else.
 */
package js;

public class VisibilityApiJs {
    final int flags;

    public VisibilityApiJs(int flags) {
        this.flags = flags;
    }
}
