/*
 * Keeps the int flags passed to its constructor and nothing else.
 */
package js;

public class BlockAllJs {
    final int flags;

    public BlockAllJs(int flags) {
        this.flags = flags;
    }
}
