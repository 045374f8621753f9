package intents;

import android.content.Intent;
import android.content.IntentFilter;

import com.seltatra.gaia.server.GaiaActivityManagerService;

import java.util.Iterator;

import appclient.AppProcess;
import appcontext.AppContextProvider;

/** Intents that the engine wrapped for its host stubs, and filters split between platform and engine. */
public final class IntentWrapper {
    private IntentWrapper() {
    }

    /** A host stub intent that carries a guest intent. */
    public static boolean isWrapped(Intent intent) {
        return intent != null && intent.hasExtra(GaiaActivityManagerService.EXTRA_GUEST_INTENT) && intent.getComponent() != null
                && intent.getComponent().getPackageName().equals(AppContextProvider.hostInfo.getPackageName());
    }

    /** The guest intent that a wrapped intent carries. */
    public static Intent unwrap(Intent intent) {
        return intent.getParcelableExtra(GaiaActivityManagerService.EXTRA_GUEST_INTENT);
    }

    /** An explicit intent for a component of the guest's own package. */
    public static boolean isInternal(Intent intent) {
        AppProcess p = AppProcess.get();
        return p != null && intent.getComponent() != null && p.packageName.equals(intent.getComponent().getPackageName());
    }

    /** [0] the filter's platform actions (android.*), for the system; [1] the others, for the engine; null when empty. */
    public static IntentFilter[] splitFilter(IntentFilter filter) {
        IntentFilter[] split = new IntentFilter[2];
        for (Iterator<String> it = filter.actionsIterator(); it != null && it.hasNext(); ) {
            String action = it.next();
            int i = action.startsWith("android.") ? 0 : 1;
            if (split[i] == null) {
                split[i] = copyWithoutActions(filter);
            }
            split[i].addAction(action);
        }
        return split;
    }

    private static IntentFilter copyWithoutActions(IntentFilter filter) {
        IntentFilter copy = new IntentFilter();
        copy.setPriority(filter.getPriority());
        for (int i = 0; i < filter.countCategories(); i++) copy.addCategory(filter.getCategory(i));
        for (int i = 0; i < filter.countDataSchemes(); i++) copy.addDataScheme(filter.getDataScheme(i));
        for (int i = 0; i < filter.countDataTypes(); i++) {
            try {
                copy.addDataType(filter.getDataType(i));
            } catch (IntentFilter.MalformedMimeTypeException ignored) {
            }
        }
        for (int i = 0; i < filter.countDataAuthorities(); i++) {
            IntentFilter.AuthorityEntry a = filter.getDataAuthority(i);
            copy.addDataAuthority(a.getHost(), a.getPort() >= 0 ? String.valueOf(a.getPort()) : null);
        }
        return copy;
    }
}
