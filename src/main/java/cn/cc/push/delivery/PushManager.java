package cn.cc.push.delivery;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.push.PushMessage;
import cn.cc.push.receiver.MessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The local push client: starts the delivery side, takes raw push payloads from a push channel and
 * hands them on, and keeps the launcher badge in step with the shown notifications. No outside push
 * service is attached.
 */
public final class PushManager {
    /**
     * Type of the silent message that only tells the app to sync; it is never displayed.
     */
    private static final int TYPE_SPECIAL = 999;

    private PushManager() {
    }

    /**
     * Prepares the delivery side for the given channel: the notification channel, the tracker's
     * context, and the badge for the notifications still tracked.
     */
    public static void start(int channel, Context context) {
        Context appContext = context.getApplicationContext();
        NotificationHelper.getInstance(appContext);
        NotificationTracker.getInstance().withContext(appContext);
        syncAppState();
        updateBadge(NotificationTracker.getInstance().count(), null, appContext);
    }

    /**
     * Hands one raw payload received on the channel on: it is reported as received and, unless it is
     * a silent sync message, displayed. A null payload only brings the foreground/background flags
     * of the delivery code up to date.
     */
    public static void dispatch(int channel, String data, Context context) {
        syncAppState();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        PushMessage message = PushMessage.fromJson(json, String.valueOf(channel));
        message.background = PushAppState.background ? 1 : 0;
        AppPrefs.getPushService().onResult(MessageReceiver.STATUS_RECEIVED, null, message);
        if (message.type != TYPE_SPECIAL) {
            NotificationHelper.getInstance(context.getApplicationContext()).send(message, data);
        }
    }

    private static void syncAppState() {
        NotificationHelper.background = PushAppState.background;
        CallbackReporter.foreground = !PushAppState.background;
    }

    /**
     * Shows count on the launcher icon: on the notification itself where the system reads it from
     * there (MIUI's extraNotification), and through the badge broadcast the other launchers listen
     * to.
     */
    public static void updateBadge(int count, Notification notification, Context context) {
        if (notification != null) {
            try {
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extra = field.get(notification);
                Method method = extra.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extra, count);
            } catch (Exception ignored) {
                // Not a MIUI system.
            }
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badge.putExtra("badge_count", count);
        badge.putExtra("badge_count_package_name", component.getPackageName());
        badge.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(badge);
    }
}
