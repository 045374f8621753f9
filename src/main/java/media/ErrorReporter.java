package media;

import android.content.Context;
import android.util.Log;

/**
 * Reports the gallery's errors to the app's log.
 */
public class ErrorReporter {

	public static void report(Context context, Throwable error) {
		Log.e("ErrorReporter", context.getPackageName() + ": " + error, error);
	}
}
