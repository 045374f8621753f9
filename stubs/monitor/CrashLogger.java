package monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crash reporting service: keeps the log lines (breadcrumbs) it is given, which a
 * crash report would carry.
 */
public class CrashLogger {

	private static final CrashLogger INSTANCE = new CrashLogger();

	private final List<String> lines = new ArrayList<>();

	public static CrashLogger getInstance() {
		return INSTANCE;
	}

	public synchronized void log(String line) {
		lines.add(line);
	}
}
