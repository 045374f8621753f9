package appcontext;

import android.content.Context;

/**
 * The app's context, set once by the Application at its start.
 */
public class AppContextProvider {
    public static AppContextProvider instance;
    /** The host app's context: its package name is the host's. */
    public static Context hostInfo;

    private final Context context;

    private AppContextProvider(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        hostInfo = app;
        instance = new AppContextProvider(app);
    }

    public static AppContextProvider get() {
        return instance;
    }

    public static AppContextProvider getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    /** A guest app that is installed on the host too. */
    public boolean isDualApp(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
