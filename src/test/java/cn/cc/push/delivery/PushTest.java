package cn.cc.push.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.cc.hi.push.PushNotifier;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.ui.main.MainActivity;
import cn.cc.hi.ui.message.ChatActivity;
import cn.cc.push.PushMessage;

import com.zy.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.TimeUnit;

/** Pushes arriving on the push channel while the app has no screen open. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTest {

    @Test
    public void aPushIsShownAsANotificationAndItsTapOpensThePost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.dispatch(0, "{\"id\":\"42\",\"notify_id\":7,\"type\":2,"
                + "\"aps\":{\"alert\":{\"title\":\"Picked for you\",\"body\":\"A post you may like\"}}}", app);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        Notification shown = notifications(app).getNotification(7);
        assertNotNull(shown);
        assertEquals("post", shown.getChannelId());
        assertEquals("Picked for you", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A post you may like", shown.extras.getString(Notification.EXTRA_TEXT));

        shown.contentIntent.send();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(42L, opened.getLongExtra("PostID", 0));
        assertEquals(null, notifications(app).getNotification(7));
    }

    @Test
    public void chatPushesAreShownAsOneNotificationForTheirSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.dispatch(0, chatPush("c1", "Hi there"), app);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        Notification shown = notifications(app).getNotification(9001);
        assertNotNull(shown);
        assertEquals("chat", shown.getChannelId());
        assertEquals("Alice", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi there", shown.extras.getString(Notification.EXTRA_TEXT));

        PushManager.dispatch(0, chatPush("c2", "Are you there?"), app);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, notifications(app).size());
        assertEquals("[2 messages] Are you there?", notifications(app).getNotification(9001)
                .extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tappingAChatPushOpensItsChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.dispatch(0, chatPush("c3", "Hi there"), app);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        notifications(app).getNotification(9001).contentIntent.send();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        XSession session = opened.getParcelableExtra("session");
        assertEquals(5, session.x_sid);
        assertEquals("Alice", session.x_other.name);
    }

    @Test
    public void aMessageNotificationIsPostedWhileTheAppIsInTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushMessage message = PushMessage.fromJson(JsonUtil.parseObject(
                "{\"notify_id\":22,\"aps\":{\"alert\":{\"title\":\"Hello\",\"body\":\"A message\"}}}"), "fcm");
        PushNotifier.getInstance().showMessageNotification(message);

        Notification shown = notifications(app).getNotification(22);
        assertNotNull(shown);
        assertEquals("A message", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    private static String chatPush(String id, String text) {
        return "{\"id\":\"" + id + "\",\"type\":4,\"aps\":{\"alert\":{\"body\":\"" + text + "\"}},"
                + "\"data\":{\"from\":{\"id\":5,\"name\":\"Alice\",\"avatar\":\"\"},\"session_id\":9001,"
                + "\"session_type\":1}}";
    }

    private static ShadowNotificationManager notifications(Context context) {
        return Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
