/*
 * Posts an error notification on its own channel and gives every call a new notification id, so a
 * later error does not replace an earlier one that is still shown.
 */
package shortcut;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.android.launcher3.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows an error of the guest apps as a notification, from any thread.
 */
public final class ErrorNotifier {
	private static final String CHANNEL = "guest_app_errors";
	/**
	 * Ids start at 1 and rise by one per call; the atomic counter keeps two threads from getting
	 * the same id.
	 */
	private static final AtomicInteger nextId = new AtomicInteger(1);

	private ErrorNotifier() {}

	public static void showError(Context context, String title, String message) {
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		Notification.Builder builder;
		// Channels exist only from API 26; creating a channel whose id already exists updates it
		// rather than failing, so this runs on every call.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.guest_app_errors), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		manager.notify(nextId.getAndIncrement(), builder.setSmallIcon(android.R.drawable.stat_notify_error)
				.setContentTitle(title).setContentText(message).build());
	}
}
