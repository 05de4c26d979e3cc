/*
 * Notification listener whose posted and removed callbacks are empty, so the system notification
 * events it receives are ignored.
 */
package cn.cc.push.notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class ZYNotificationService extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }
}
