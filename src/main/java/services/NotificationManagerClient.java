package services;

import android.app.Notification;

import com.seltatra.commons.notification.NotificationBundle;

/** Prepares guests' notifications for the host. */
public class NotificationManagerClient {
    private static final NotificationManagerClient INSTANCE = new NotificationManagerClient();

    public static NotificationManagerClient get() {
        return INSTANCE;
    }

    /** The notification with its owner and id; null when there is none. */
    public NotificationBundle prepareNotification(String packageName, String opPackage, int id, String tag, Notification notification, int userId) {
        return notification == null ? null : new NotificationBundle(packageName, tag, id, userId, notification);
    }
}
