/*
 * Cancels app notifications through one lazily fetched NotificationManager shared by all three
 * cancel paths. Session notifications tracked in notificationMap by long key are cancelled and
 * removed one at a time. cancelAllNotifications empties the map and the NotificationTracker and
 * cancels everything. Push notifications listed by NotificationTracker primary ids are cancelled
 * only when PushNotifyConfig reports the "single" type, which onPushEvent triggers for
 * primary-type messages.
 */
package cn.cc.hi.ui.message.notification;

import android.app.NotificationManager;
import android.content.Context;

import cn.cc.hi.api.abtest.PushNotifyConfig;
import cn.cc.hi.app.AppController;
import cn.cc.hi.ui.message.notify.NotifyInfo;
import cn.cc.hi.util.CollectionUtils;
import cn.cc.push.PushMessage;
import cn.cc.push.delivery.NotificationTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 通知辅助工具
 *
 */
public class NotificationHelper {

    private static volatile NotificationHelper instance;
    /**
     * Static and set from the app context on first use by any cancel method; it stays null if the
     * service lookup returns null, and the next call retries.
     */
    private static NotificationManager notificationManager;

    /**
     * Plain HashMap with no locking; it is iterated, pruned and cleared in place.
     */
    private Map<Long, NotifyInfo> notificationMap = new HashMap<>();

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {

        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 取消所有会话通知
     */
    public void cancelSessionNotifications() {

        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) AppController.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            }

            if (notificationMap != null && notificationMap.size() > 0) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // map.remove would raise during iteration.
                Iterator<Long> iterator = notificationMap.keySet().iterator();
                while (iterator.hasNext()) {
                    long id = iterator.next();

                    NotifyInfo notifyInfo = notificationMap.get(id);
                    // Null entries are skipped and, unlike the others, stay in the map.
                    if (notifyInfo == null) {
                        continue;
                    }

                    if (notificationManager != null) {
                        notificationManager.cancel(notifyInfo.getNotifyId());
                    }

                    // The entry is dropped even when the manager is null and nothing was actually
                    // cancelled.
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 取消所有通知
     */
    public void cancelAllNotifications() {

        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) AppController.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // The tracker is cleared before the manager check, so it empties even when the map and
            // the system notifications are left alone.
            NotificationTracker.getInstance().clear();

            if (notificationManager != null) {
                if (notificationMap != null) {
                    notificationMap.clear();
                }
                notificationManager.cancelAll();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 收到推送事件时取消推送通知
     */
    public void onPushEvent(PushMessage pushMessage) {
        if (pushMessage != null && pushMessage.type == NotificationTracker.primaryType) {
            cancelPushNotifications();
        }
    }

    /**
     * 取消推送通知，仅在 "single" 模式下执行
     */
    public void cancelPushNotifications() {

        try {

            String pushType = PushNotifyConfig.getType();
            // equals is called on the config value itself, so a null type ends in the catch block
            // and cancels nothing.
            if (pushType.equals("single")) {
                List<Integer> primaryIds = NotificationTracker.getInstance().getPrimaryIds();

                if (CollectionUtils.isNotEmpty(primaryIds)) {
                    if (notificationManager == null) {
                        notificationManager = (NotificationManager) AppController.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    }

                    Iterator<Integer> iterable = primaryIds.iterator();

                    while (iterable.hasNext()) {

                        int id = iterable.next();

                        // Each id is removed before its cancel call, so if cancel throws, that id
                        // is already gone while later ids stay in the list.
                        iterable.remove();

                        notificationManager.cancel(id);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
