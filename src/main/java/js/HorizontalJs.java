/*
 * Keeps the int flags passed to its constructor and nothing else.
 */
package js;

public class HorizontalJs {
    final int flags;

    public HorizontalJs(int flags) {
        this.flags = flags;
    }
}
