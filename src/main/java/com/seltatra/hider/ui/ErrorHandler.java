package com.seltatra.hider.ui;

import com.seltatra.commons.utils.Callbacks.ErrorCallback;

/**
 * Passes every error to WallpaperViewModel.handleError; the flag is ignored.
 */
public final class ErrorHandler
        implements ErrorCallback {

    public ErrorHandler() {
    }

    public ErrorHandler(int flag) {
    }

    @Override
    public final void onError(Throwable e) {
        WallpaperViewModel.handleError(e);
    }
}
