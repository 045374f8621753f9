/*
 * Posts one auto-cancelling notification with the gallery sync's outcome; success and failure
 * share a single channel and a single id.
 */
package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.seltatra.hider.R;

/**
 * Tells the user in a notification how the gallery's sync ended.
 */
public class SyncNotifier {
	private static final String CHANNEL = "gallery_sync";
	/**
	 * A fixed id, so a later result replaces the earlier notification instead of adding a second
	 * one.
	 */
	private static final int NOTIFICATION_ID = 1301;

	public static void onSyncSuccess(Context context) {
		show(context, R.string.drive_sync_done);
	}

	public static void onSyncFailure(Context context) {
		show(context, R.string.drive_sync_failed);
	}

	private static void show(Context context, int text) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26; creating a channel whose id already exists does not add
		// another, so it can run on every post.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
				context.getString(R.string.drive_sync_title), NotificationManager.IMPORTANCE_LOW));
		}
		// Tapping the notification dismisses it because of setAutoCancel.
		manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL)
			.setSmallIcon(android.R.drawable.stat_notify_sync)
			.setContentTitle(context.getString(R.string.drive_sync_title))
			.setContentText(context.getString(text))
			.setAutoCancel(true)
			.build());
	}
}
