/*
 * Wraps a platform IAppTask binder in the public AppTask class by calling that class's non-public
 * constructor through reflection.
 */
package task;

import android.app.ActivityManager;
import android.os.IBinder;

import com.seltatra.gaia.naked.Reflect;

import java.lang.reflect.Constructor;

/** A platform app task (IAppTask binder) as an ActivityManager.AppTask. */
public class AppTaskRecord {
    public final ActivityManager.AppTask appTask;

    private AppTaskRecord(ActivityManager.AppTask appTask) {
        this.appTask = appTask;
    }

    public static AppTaskRecord of(IBinder binder) {
        try {
            Class<?> type = Reflect.type("android.app.IAppTask");
            Constructor<ActivityManager.AppTask> ctor = ActivityManager.AppTask.class.getDeclaredConstructor(type);
            ctor.setAccessible(true);
            // The constructor takes the IAppTask interface type, so the raw binder is first turned
            // into that interface through asInterface.
            return new AppTaskRecord(ctor.newInstance(Reflect.asInterface("android.app.IAppTask", binder)));
        } catch (ReflectiveOperationException e) {
            // Any reflection failure is rethrown unchecked, so callers never get a null result.
            throw new IllegalStateException(e);
        }
    }
}
