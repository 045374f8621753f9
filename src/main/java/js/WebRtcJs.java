/*
 * Keeps the int flags passed to its constructor and nothing else.
 */
package js;

public class WebRtcJs {
    final int flags;

    public WebRtcJs(int flags) {
        this.flags = flags;
    }
}
