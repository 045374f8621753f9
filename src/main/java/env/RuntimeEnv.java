package env;

import android.app.Application;
import android.content.Context;
import android.content.pm.ProviderInfo;

import appclient.AppProcess;
import appcontext.AppContextProvider;

/** Facts about the running process. */
public final class RuntimeEnv {
    private RuntimeEnv() {
    }

    public static Context getContext() {
        return AppContextProvider.hostInfo;
    }

    /** The host's main process, where the engine's services run. */
    public static boolean isSystemProcess() {
        return AppProcess.get() == null && getContext().getPackageName().equals(Application.getProcessName());
    }

    /** A provider authority that the host app itself declares. */
    public static boolean isHostAuthority(String authority) {
        ProviderInfo info = getContext().getPackageManager().resolveContentProvider(authority, 0);
        return info != null && getContext().getPackageName().equals(info.packageName);
    }
}
