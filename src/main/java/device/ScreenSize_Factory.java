/*
 * Supplies ScreenSize objects by asking the injected window-manager provider on every request.
 */
package device;

import android.view.WindowManager;

import javax.inject.Provider;

public final class ScreenSize_Factory implements Provider<ScreenSize> {
    final Provider<WindowManager> windowManager;

    public ScreenSize_Factory(Provider<WindowManager> windowManager) {
        this.windowManager = windowManager;
    }

    @Override
    public ScreenSize get() {
        // A fresh instance on each call; nothing is cached here.
        return new ScreenSize(windowManager.get());
    }
}
