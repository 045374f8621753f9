package diagnostics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Keeps the engine's trace lines, each under the simple name of its tag class. */
public class Tracer {
    public static final int MAX_LINES = 200;
    private static final Tracer INSTANCE = new Tracer();

    public final List<String> lines = new ArrayList<>();

    public static Tracer get() {
        return INSTANCE;
    }

    public synchronized void trace(Class<?> tag, String message) {
        String line = tag.getSimpleName() + ": " + message;
        if (lines.size() == MAX_LINES) {
            lines.remove(0);
        }
        lines.add(line);
        Log.d("Tracer", line);
    }
}
