package com.seltatra.commons.utils;

/**
 * Callback types shared by the app's features.
 */
public final class Callbacks {

    private Callbacks() {
    }

    /** Receives an error that a task could not handle itself. */
    public interface ErrorCallback {
        void onError(Throwable e);
    }
}
