/*
 * Maps engine tokens to the guest activities running in this process; register and find are
 * synchronized on the class.
 */
package services;

import android.app.Activity;
import android.os.IBinder;

import java.util.Map;
import java.util.WeakHashMap;

/** A guest activity known to this process: its engine token and the running activity. */
public class ActivityRecord {
    /**
     * Weak keys: an entry goes away once its token is no longer referenced elsewhere, and
     * registering the same token again replaces its record.
     */
    private static final Map<IBinder, ActivityRecord> records = new WeakHashMap<>();
    public final IBinder token;
    public final Activity activity;

    public ActivityRecord(IBinder token, Activity activity) {
        this.token = token;
        this.activity = activity;
    }

    public static synchronized void register(IBinder token, Activity activity) {
        records.put(token, new ActivityRecord(token, activity));
    }

    public static synchronized ActivityRecord find(IBinder token) {
        return records.get(token);
    }
}
