package policy;

import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Which guest intents go to the platform or the host, and which are dropped. */
public final class IntentPolicy {
    /** Broadcasts that the host handles (the launcher's shortcuts). */
    public static final Set<String> hostActions = new HashSet<>(Arrays.asList(
            "com.android.launcher.action.INSTALL_SHORTCUT", "com.android.launcher.action.UNINSTALL_SHORTCUT"));
    /** Broadcasts that only the platform handles. */
    public static final Set<String> systemActions = new HashSet<>(Arrays.asList(
            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    private static final Set<String> blockedActions = new HashSet<>(Arrays.asList(
            Intent.ACTION_REBOOT, Intent.ACTION_SHUTDOWN, "android.intent.action.MASTER_CLEAR",
            "android.intent.action.FACTORY_RESET", "android.settings.ACTION_MANAGE_OVERLAY_PERMISSION"));

    private IntentPolicy() {
    }

    public static boolean isBlocked(Intent intent) {
        return intent.getAction() != null && blockedActions.contains(intent.getAction());
    }
}
