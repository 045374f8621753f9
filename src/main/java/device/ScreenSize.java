/*
 * Wraps the window manager it is given, fixed at construction.
 */
package device;

import android.view.WindowManager;

public class ScreenSize {
    final WindowManager windowManager;

    public ScreenSize(WindowManager windowManager) {
        this.windowManager = windowManager;
    }
}
