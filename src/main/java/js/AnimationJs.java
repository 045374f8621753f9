/*
 * Keeps the int flags passed to its constructor and nothing else.
 */
package js;

public class AnimationJs {
    final int flags;

    public AnimationJs(int flags) {
        this.flags = flags;
    }
}
