package analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's analytics service, which can't be had here: it records the events it is
 * given ("install <pkg> <success>", "uninstall <pkg> <success>") and sends nothing.
 */
public final class AnalyticsTracker {
	private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

	public final List<String> events = Collections.synchronizedList(new ArrayList<>());

	public static AnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void trackInstall(Context context, String pkg, boolean success) {
		events.add("install " + pkg + " " + success);
	}

	public void trackUninstall(Context context, String pkg, boolean success) {
		events.add("uninstall " + pkg + " " + success);
	}
}
