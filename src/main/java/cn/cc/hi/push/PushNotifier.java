/*
 * Shows push messages as system notifications on a high-importance "post" channel, optionally with
 * a downloaded big picture, and cancels or posts notifications by id. One lazily created instance,
 * bound to the application context, sets up the channel on Android O and later.
 * showMessageNotification loads the message's image when it has a URL, then hands the message and
 * any bitmap to buildMessageNotification. That method routes taps and dismissals as broadcasts to
 * MessageReceiver carrying the message.
 */
package cn.cc.hi.push;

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
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.cc.base.BaseApplication;
import cn.cc.hi.R;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.widget.image.WebImageView;
import cn.cc.push.PushMessage;
import cn.cc.push.receiver.MessageReceiver;

public final class PushNotifier extends ContextWrapper {
    /**
     * Holds the same context passed to the superclass; only the image loader call reads it.
     */
    private Context context;

    private PushNotifier(Context base) {
        super(base);
        context = base;
        // Notification channels exist only from API 26, so older devices skip channel setup
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            if (nm != null) {
                final NotificationChannel chanPost = new NotificationChannel("post", "post", NotificationManager.IMPORTANCE_HIGH);
                chanPost.enableVibration(true);
                chanPost.enableLights(true);
                chanPost.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                nm.createNotificationChannel(chanPost);

                //删除匿名聊天通道
                try {
                    // Looking up the channel first means the delete runs only when it exists; any
                    // exception here is swallowed so construction still completes.
                    final String anonymousChatChId = "anonymous_chat";
                    if (nm.getNotificationChannel(anonymousChatChId) != null) {
                        nm.deleteNotificationChannel(anonymousChatChId);
                    }
                } catch (Exception e) {}
            }
        }
    }

    private static PushNotifier instance;

    /**
     * The first call builds the instance from the application context; later calls return that
     * same object, so channel setup runs once per process.
     */
    public static PushNotifier getInstance() {
        if (null == instance) {
            instance = new PushNotifier(BaseApplication.getAppContext());
        }
        return instance;
    }

    public void showMessageNotification(PushMessage message) {
        // A null or empty URL skips loading and builds a notification without a picture straight
        // away.
        if (null != message.imageUrl && 0 != message.imageUrl.length()) {
            WebImageView.loadImage(context, message.imageUrl, new WebImageView.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // Success and failure both end in a notification; on failure it is built with
                    // a null bitmap.
                    buildMessageNotification(message, bitmap);
                }

                @Override
                public void onFailure(String url) {
                    buildMessageNotification(message, null);
                }
            });
        } else {
            buildMessageNotification(message, null);
        }
    }

    public void buildMessageNotification(PushMessage message, Bitmap prev) {
        if (null == message) return;

        final int notifyId = message.notifyId;

        final Context ctx = BaseApplication.getAppContext();

        // A null or empty title falls back to the app name; the description serves as the body
        // text.
        final String title = TextUtils.isEmpty(message.title) ? ctx.getString(R.string.app_name) : message.title;
        final String ticker = message.description;
        final String content = ticker;

        Intent intent = new Intent(ctx, MessageReceiver.class);
        intent.setAction("cn.xc.push.action.clicked");
        intent.putExtra("p_m_extra_data", message);
        // Both PendingIntents use notifyId as request code but differ by action, so they stay
        // distinct; FLAG_UPDATE_CURRENT swaps in the newest message extra for an existing match.
        PendingIntent contentIntent = PendingIntent.getBroadcast(ctx, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent1 = new Intent(ctx, MessageReceiver.class);
        intent1.setAction("cn.xc.push.action.delete");
        intent1.putExtra("p_m_extra_data", message);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(ctx, notifyId, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(ctx, "post");
        notifyBuilder.setSmallIcon(R.drawable.hi_live_update_logo);
        notifyBuilder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.hi_live_update_logo));
        notifyBuilder.setWhen(System.currentTimeMillis());
        notifyBuilder.setAutoCancel(true);
        notifyBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notifyBuilder.setContentTitle(title);
        notifyBuilder.setContentText(content);
        // prev is null whenever no image was loaded.
        notifyBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(prev));
        notifyBuilder.setContentIntent(contentIntent);
        notifyBuilder.setDeleteIntent(deleteIntent);

        boolean isAppBackground = BaseApplication.isAppInBackgroundInternal();
        // Sound, vibration and lights play only while the app is in the background; in the
        // foreground the notification arrives silently.
        if (isAppBackground) {
            notifyBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        } else {
            notifyBuilder.setDefaults(0);
        }

        Notification notification = notifyBuilder.build();

        // A later message with the same notifyId replaces the one shown.
        NotificationManagerCompat.from(ctx).notify(notifyId, notification);
    }

    private int sessionNotificationId(XSession session) {
        // Derives a non-negative id from the session id's Long hash; for an id of 42 the hash is
        // 42 and the result is 42.
        return Math.abs(Long.valueOf(session.x_sid).hashCode());
    }

    /**
     * Cancels the notification whose id sessionNotificationId derives from this session.
     */
    public void cancelSessionNotification(XSession session) {
        NotificationManager nm = (NotificationManager) BaseApplication.getAppContext().getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(sessionNotificationId(session));
        }
    }

    public void cancelNotification(int notifyId) {
        NotificationManager nm = (NotificationManager) BaseApplication.getAppContext().getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notifyId);
        }
    }

    public void postNotification(int notifyId, Notification notify) {
        // Any failure while posting is caught and printed, so callers never see an exception.
        try {
            NotificationManager nm = (NotificationManager) BaseApplication.getAppContext().getSystemService(NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.notify(notifyId, notify);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
