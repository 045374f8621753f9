/*
 * Asks the home screen to pin one shortcut that starts the Launcher activity, and later disables
 * that shortcut by the same fixed id.
 */
package shortcut;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.android.launcher3.Launcher;
import com.seltatra.hider.R;

import java.util.Collections;

/**
 * The app's pinned shortcut on the home screen, which opens the launcher.
 */
public final class GuestShortcuts {

	/**
	 * Install and uninstall both find the shortcut by this id, so a changed id would leave
	 * shortcuts pinned under the old id still enabled.
	 */
	private static final String ID = "guest_shortcut";

	public static void install(Context context) {
		ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, ID)
			.setShortLabel(context.getString(R.string.app_name))
			.setIcon(IconCompat.createWithResource(context, R.drawable.vault_icon_default))
			.setIntent(new Intent(Intent.ACTION_MAIN, null, context, Launcher.class))
			.build();
		// The null callback means no result is reported back, and the user may still decline the
		// pin.
		ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
	}

	public static void uninstall(Context context) {
		ShortcutManagerCompat.disableShortcuts(context, Collections.singletonList(ID), null);
	}
}
