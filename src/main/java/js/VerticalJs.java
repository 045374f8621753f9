/*
 * Keeps the int flags passed to its constructor and nothing else.
 */
package js;

public class VerticalJs {
    final int flags;

    public VerticalJs(int flags) {
        this.flags = flags;
    }
}
