package services;

import android.util.Log;

/** Reports the engine's errors to the app's log, with where they happened. */
public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter get() {
        return INSTANCE;
    }

    public void report(Throwable error, String packageName, String processName, String where, String extra) {
        Log.e("ErrorReporter", where + " " + packageName + " " + processName + (extra != null ? " " + extra : ""), error);
    }
}
