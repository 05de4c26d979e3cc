/*
 * Posts a system notification for each incoming push message and reports the outcome. send()
 * records receive stats and loads the message image when allowed, then hands off to
 * showNotification(). showNotification() posts the notification, registers its id with
 * NotificationTracker, refreshes the badge, flushes the stats map to the account reporter and
 * reports the display result through CallbackReporter. The first context passed to getInstance is
 * kept by the single instance for every later call.
 */
package cn.cc.push.delivery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.cc.push.PushAccountManager;
import cn.cc.push.PushMessage;
import cn.cc.push.receiver.MessageReceiver;
import cn.cc.util.image.ImageLoader;
import com.zy.push.ResourceIds;

import java.util.concurrent.ConcurrentHashMap;

public final class NotificationHelper extends ContextWrapper {

    private static volatile NotificationHelper instance = null;
    private Context context;
    /**
     * Read by CallbackReporter, which sends 1 when this is true and -1 when it is false.
     */
    public static boolean background = true;


    /**
     * Creating the channel here makes sure the post channel exists before any builder refers to it
     * on Android O and later.
     */
    private NotificationHelper(Context context) {
        super(context);
        this.context = context;
        createChannel(context);
    }

    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * IMPORTANCE_HIGH allows heads-up display. Re-creating an existing channel with the same id
     * does not reset settings the user changed.
     */
    private void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (manager == null) {
                return;
            }

            NotificationChannel channel = new NotificationChannel("post", "post", NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            manager.createNotificationChannel(channel);
        }
    }

    public static void init() {
    }


    /**
     * Maps the notification state to a reason code: -2 when notifications are disabled, -3 when
     * permission is missing, 0 otherwise; disabled wins if both fail.
     */
    public static void reportResult(boolean result, boolean enabled, boolean hasPermission, PushMessage message) {
        int status = !enabled ? -2 : (!hasPermission ? -3 : 0);
        CallbackReporter.reportCallback(true, result, status, message);
    }

    /**
     * stats is shared with the image callbacks and handed on to showNotification, so each path
     * adds its own flags before the reporter gets the map.
     */
    public void send(PushMessage pushMessage, String pushData) {

        final ConcurrentHashMap<String, Object> stats = new ConcurrentHashMap();
        stats.clear();

        stats.put("receive", 1);

        if (PushAccountManager.reporter != null) {
            PushAccountManager.reporter.onReceive();
        }

        // Short-circuit order matters: the limiter is consulted only when an image URL is present,
        // so only image messages start or hit its daily window.
        if (pushMessage.imageUrl == null || pushMessage.imageUrl.length() == 0 || DailyLimiter.getInstance().shouldSkip()) {
            stats.put("no_img", 1);
            showNotification(pushMessage, null, pushData, stats);
            return;
        }

        stats.put("has_img", 1);
        // Both image callbacks end in showNotification, so a failed load still posts the
        // notification, just without a picture.
        ImageLoader.load(this.context, pushMessage.imageUrl, new ImageLoader.ImageLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (stats != null) {
                    stats.put("img_success", 1);
                }
                showNotification(pushMessage, bitmap, pushData, stats);
            }

            @Override
            public void onFailure(String s) {
                if (stats != null) {
                    stats.put("img_failed", 1);
                }
                showNotification(pushMessage, null, pushData, stats);
            }
        });

    }

    public void showNotification(PushMessage pushMessage
            , Bitmap bitmap
            , String pushData
            , ConcurrentHashMap<String, Object> majorStats) {
        // Types 4 and 61 are never posted as notifications. They go to reporter.onSend and are
        // reported as displayed; nothing is reported when no reporter is set.
        if (pushMessage != null && (pushMessage.type == 4 || pushMessage.type == 61)) {
            if (PushAccountManager.reporter != null) {
                PushAccountManager.reporter.onSend(pushMessage, pushData);
                CallbackReporter.reportCallback(true, true, 0, pushMessage);
            }
            return;
        }

        // The type check above already tolerates null, so a null message reaches here and only
        // flushes the stats.
        if (pushMessage == null) {
            if (PushAccountManager.reporter != null) {
                PushAccountManager.reporter.onResult(majorStats);
            }
            return;
        }

        boolean success = false;
        try {
            final NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            final boolean enabled = manager.areNotificationsEnabled();

            // With notifications disabled nothing is posted, success stays false, and the callback
            // is reported with reason 0.
            if (!enabled) {
                if (majorStats != null) {
                    majorStats.put("no_permission", 1);
                }
            } else {
                final int notifyId = pushMessage.notifyId;
                final Context context = this.context;
                String title = pushMessage.title;
                String body = pushMessage.description;

                Intent intent = new Intent(context, MessageReceiver.class);
                intent.setAction("key_is_from_xmpp_push");
                intent.putExtra("pushdata", pushData);

                // Both intents use notifyId as the request code. They stay distinct because their
                // actions differ, and FLAG_UPDATE_CURRENT lets a later message with the same
                // notifyId replace the extras of the earlier one.
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent deleteIntent = new Intent(context, MessageReceiver.class);
                deleteIntent.setAction("cn.xc.push.action.delete");
                deleteIntent.putExtra("p_m_extra_data", pushMessage);
                PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, notifyId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);


                NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "post")
                        .setSmallIcon(ResourceIds.DrawableIds.hi_live_update_logo)
                        .setLargeIcon(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), ResourceIds.DrawableIds.hi_live_update_logo) : bitmap)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setContentIntent(contentIntent)
                        .setDeleteIntent(deletePendingIntent);

                if (bitmap != null) {
                    NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                    style.bigPicture(bitmap);
                    notification.setStyle(style);
                }

                // Zero defaults means the builder requests no default sound, vibration or lights.
                notification.setDefaults(0);

                Notification built = notification.build();

                manager.notify(notifyId, built);
                // Tracking happens before the badge update, so count() already includes this id.
                NotificationTracker.getInstance().withContext(context).track(pushMessage.type, notifyId);

                PushManager.updateBadge(NotificationTracker.getInstance().count(), built, context);

                // The notification is shown; a failure while recording the stat keeps it counted as shown.
                success = true;

                if (majorStats != null) {
                    majorStats.put("show_success", 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (majorStats != null) {
                majorStats.put("show_error", 1);
            }
        } finally {
            // Runs on every path, including exceptions, so the stats map always reaches the
            // reporter when one is set.
            if (PushAccountManager.reporter != null) {
                PushAccountManager.reporter.onResult(majorStats);
            }
        }
        // Example: a thrown exception leaves success false, so with foreground false the callback
        // sends display -1.
        CallbackReporter.reportCallback(true, success, 0, pushMessage);
    }
}
