/*
 * Fills an ErrorCallback slot with one shared static sink, so callers that need a callback
 * instance can route any Throwable onward without holding state.
 */
package com.seltatra.hider.ui;

import com.seltatra.commons.utils.Callbacks.ErrorCallback;

/**
 * Passes every error to WallpaperViewModel.handleError.
 */
public final class ErrorHandler
        implements ErrorCallback {

    public ErrorHandler() {
    }

    @Override
    public final void onError(Throwable e) {
        WallpaperViewModel.handleError(e);
    }
}
