package com.seltatra.commons.notification;

import android.app.Notification;

/** A guest's notification made ready for the host to post: its owner, id and the notification. */
public class NotificationBundle {
    public final String packageName;
    public final String tag;
    public final int id;
    public final int userId;
    public final Notification notification;

    public NotificationBundle(String packageName, String tag, int id, int userId, Notification notification) {
        this.packageName = packageName;
        this.tag = tag;
        this.id = id;
        this.userId = userId;
        this.notification = notification;
    }
}
