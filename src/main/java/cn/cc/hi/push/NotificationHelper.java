/*
 * Turns incoming chat pushes into system notifications while the app is in the background, keeping
 * one notification per chat session whose text carries a running message count. A lazily created
 * singleton wraps the application context and, on Android O and later, registers the "chat"
 * channel that every notification here is built on. handlePushWithData reads sender and session
 * fields from the push JSON, updates the shared sessions map, may load the sender's avatar
 * asynchronously, and then hands off to postNotification, which wires click and delete broadcasts
 * to MessageReceiver and posts under the session's id. The cancel methods drop map entries and
 * cancel the matching system notifications.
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
import cn.cc.hi.app.AppController;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.notify.NotifyInfo;
import cn.cc.hi.widget.image.ImageSources;
import cn.cc.push.receiver.MessageReceiver;
import cn.cc.push.PushMessage;
import cn.cc.util.image.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class NotificationHelper extends ContextWrapper {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile NotificationHelper instance;

    /**
     * Keyed by session id. Each entry holds that session's notify id, message count, last message
     * and cached avatar, and stays until one of the cancel methods removes it.
     */
    private Map<Long, NotifyInfo> sessions;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(BaseApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    private NotificationHelper(Context base) {
        super(base);

        // Notification channels exist only from Android O, and the builder below posts on the
        // "chat" id created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) base.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel("chat", "im_chat", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableVibration(true);
                notificationChannel.enableLights(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        sessions = new HashMap<>();
    }

    /**
     * Passes an empty pushData, which postNotification reads only for pass-through pushes.
     */
    public synchronized void handlePush(PushMessage pushMessage) {
        handlePushWithData(pushMessage, "");
    }

    public synchronized void handlePushWithData(final PushMessage pushMessage, final String pushData) {
        try {
            // While the app is in the foreground nothing is counted or shown, so the session map
            // is not touched.
            if (pushMessage == null || !BaseApplication.isAppInBackgroundInternal()) return;

            // A missing "data" object throws, and a missing "from" object fails on the next use;
            // both end in the outer catch and the push is dropped.
            JSONObject messageJsonObject = pushMessage.content.getJSONObject("data");
            JSONObject fromJsonObject = messageJsonObject.optJSONObject("from");

            messageJsonObject.optInt("touser");
            fromJsonObject.optLong("id");
            String avatarUrl = fromJsonObject.optString("avatar");
            String nickname = fromJsonObject.optString("name");
            String description = pushMessage.description;
            long sessionId = messageJsonObject.optLong("session_id");
            int sessionType = messageJsonObject.optInt("session_type");

            final NotifyInfo notifyInfo;
            boolean isSessionExist = false;
            // only session types 8 and 1 are notified
            if (sessionType != 8 && sessionType != 1) {
                return;
            } else {
                // A repeat push in a known session increments the stored count instead of creating
                // a second entry, so the same notification id is reused.
                if (sessions.get(sessionId) != null) {
                    notifyInfo = sessions.get(sessionId);
                    notifyInfo.setMsgCount(notifyInfo.getMsgCount() + 1);
                    isSessionExist = true;
                } else {
                    notifyInfo = new NotifyInfo();
                    // The int cast keeps only the low 32 bits of the session id, so 4294967297
                    // becomes notify id 1.
                    notifyInfo.setNotifyId((int) sessionId);
                    notifyInfo.setChecked(false);
                    notifyInfo.setSessionName(nickname);
                    sessions.put(sessionId, notifyInfo);
                    isSessionExist = false;
                }
            }

            // Only repeat pushes get the formatted count prefix; the first push in a session shows
            // the bare description.
            String countLabel = "";
            if (isSessionExist) {
                countLabel = StringResources.getFormattedString(R.string.message_notify_count, notifyInfo.getMsgCount());
            }

            // An empty description keeps the previous last message, so the notification text does
            // not go blank.
            if (!TextUtils.isEmpty(description)) {
                notifyInfo.setLastMessage(countLabel + description);
            }

            // The avatar is fetched at most once per session with a successful load; later pushes
            // reuse the cached bitmap.
            if (notifyInfo.getIcon() == null) {

                if (ImageSources.createSource(avatarUrl).isValid()) {
                    final NotifyInfo capturedInfo = notifyInfo;
                    // The listener may run after this synchronized method has returned. Success
                    // and failure both post, and on failure the default logo is used.
                    ImageLoader.load(AppController.getAppContext(), avatarUrl, new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            if (bitmap != null) {
                                capturedInfo.setIcon(bitmap);
                            }
                            postNotification(pushMessage, pushData, capturedInfo);
                        }

                        @Override
                        public void onFailure(String error) {
                            postNotification(pushMessage, pushData, capturedInfo);
                        }
                    });
                } else {
                    postNotification(pushMessage, pushData, notifyInfo);
                }

            } else {
                postNotification(pushMessage, pushData, notifyInfo);
            }
        } catch (Exception throwable) {
        }
    }

    /**
     * Builds and shows the notification for one session, giving click and delete actions that
     * carry the push back to MessageReceiver.
     */
    private void postNotification(PushMessage pushMessage, String pushData, NotifyInfo notifyInfo) {
        if (pushMessage == null) return;
        // The id is written into the push so that the extras sent on click or delete carry the
        // session's notification id.
        pushMessage.notifyId = notifyInfo.getNotifyId();
        int notifyId = pushMessage.notifyId;
        Context appContext = BaseApplication.getAppContext();
        // Falls back to the app name when the sender had no name.
        String contentTitle = TextUtils.isEmpty(notifyInfo.getSessionName()) ?
                appContext.getString(R.string.app_name) : notifyInfo.getSessionName();
        String contentText = notifyInfo.getLastMessage();


        Intent cIt = new Intent(appContext, MessageReceiver.class);
        // Pass-through pushes forward the raw pushData string, while others forward the whole
        // PushMessage under a different action.
        if (pushMessage.passThroughNotify) {
            cIt.setAction("key_is_from_xmpp_push");
            cIt.putExtra("pushdata", pushData);
        } else {
            cIt.setAction("cn.xc.push.action.clicked");
            cIt.putExtra("p_m_extra_data", pushMessage);
        }

        // Using notifyId as the request code with FLAG_UPDATE_CURRENT keeps one pending intent per
        // session and replaces its extras with the latest push. Click and delete use different
        // actions, so they stay distinct despite the shared code.
        PendingIntent cPt = PendingIntent.getBroadcast(appContext, notifyId, cIt, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent dIt = new Intent(appContext, MessageReceiver.class);
        dIt.setAction("cn.xc.push.action.delete");
        dIt.putExtra("p_m_extra_data", pushMessage);
        PendingIntent dPt = PendingIntent.getBroadcast(appContext, notifyId, dIt, PendingIntent.FLAG_UPDATE_CURRENT);
        // Read again because the avatar callback can arrive after the app has come to the
        // foreground; in that case nothing is posted.
        boolean isAppBackground = BaseApplication.isAppInBackgroundInternal();
        Notification n = new NotificationCompat.Builder(appContext, "chat") // 设置参数
                .setSmallIcon(R.drawable.hi_live_update_logo)
                .setLargeIcon(
                        notifyInfo.getIcon() == null ?
                                BitmapFactory.decodeResource(appContext.getResources(), R.drawable.hi_live_update_logo) :
                                notifyInfo.getIcon())
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(cPt)
                .setDeleteIntent(dPt)
                .setDefaults(isAppBackground ? Notification.DEFAULT_ALL : 0)
                .build();
        // Notifying with an id that is already shown replaces that notification, which is how
        // repeat pushes update the existing one.
        if (isAppBackground) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(appContext);
            notificationManagerCompat.notify(notifyId, n);
        }
    }

    /**
     * Removes every session entry with this notify id, so the next push in that session starts as
     * a new entry without a count prefix. The system notification is cancelled even when no entry
     * matched.
     */
    public void cancelNotification(int notifyId) {
        try {
            Context appContext = BaseApplication.getAppContext();
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(appContext);
            if (sessions != null) {
                Iterator<Long> iterator = sessions.keySet().iterator();
                while (iterator.hasNext()) {
                    long key = iterator.next();
                    NotifyInfo info = sessions.get(key);
                    // Matches sessions whose stored notify id equals notifyId.
                    if (info != null && info.getNotifyId() == notifyId) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // from the key-set loop.
                        iterator.remove();
                    }
                }
            }
            if (notificationManagerCompat != null)
                notificationManagerCompat.cancel(notifyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only notifications that still have a map entry, removing each entry as it goes; keys
     * mapped to null are skipped and stay in the map.
     */
    public void cancelAllNotifications() {
        try {
            Context appContext = BaseApplication.getAppContext();
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(appContext);
            if (sessions != null && sessions.size() > 0) {
                Iterator<Long> iterator = sessions.keySet().iterator();
                while (iterator.hasNext()) {
                    long key = iterator.next();
                    NotifyInfo info = sessions.get(key);
                    if (info != null) {
                        if (notificationManagerCompat != null)
                            notificationManagerCompat.cancel(info.getNotifyId());
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
