package appclient;

import android.content.Context;

import app.hook.activity.ActivityManagerProxy;
import guestapp.GuestAppManager;

/**
 * The guest app that this process runs, once the engine has started it here; null in a host process.
 */
public class AppProcess {
    private static volatile AppProcess current;

    public final String packageName;
    public final String processName;
    public final int userId;
    public final int uid;
    public Context appContext;

    private AppProcess(String packageName, String processName, int userId, int uid) {
        this.packageName = packageName;
        this.processName = processName;
        this.userId = userId;
        this.uid = uid;
    }

    public static AppProcess get() {
        return current;
    }

    /** The engine's start of a guest process: records the guest and installs the activity manager hooks. */
    public static synchronized AppProcess start(Context host, String packageName, String processName, int userId) {
        if (current != null && current.packageName.equals(packageName) && current.userId == userId) {
            return current;
        }
        AppProcess p = new AppProcess(packageName, processName != null ? processName : packageName, userId,
                GuestAppManager.get().getPackageService().getPackageUid(packageName, userId));
        try {
            p.appContext = host.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            p.appContext = null;
        }
        current = p;
        ActivityManagerProxy.install();
        return p;
    }
}
