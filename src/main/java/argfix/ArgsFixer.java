package argfix;

import appclient.AppProcess;
import appcontext.AppContextProvider;

/** Gives the platform the host's package name where a guest's call names the guest's own. */
public final class ArgsFixer {
    private ArgsFixer() {
    }

    public static void fixPackageArgs(Object[] args) {
        AppProcess p = AppProcess.get();
        for (int i = 0; p != null && args != null && i < args.length; i++) {
            if (p.packageName.equals(args[i])) {
                args[i] = AppContextProvider.hostInfo.getPackageName();
            }
        }
    }

    public static void fixServiceArgs(Object[] args) {
        fixPackageArgs(args);
    }
}
