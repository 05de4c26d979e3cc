package cn.cc.hi.live.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.widget.TextView;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.data.RoomSessionInfo;
import cn.cc.hi.live.ui.views.panel.ViewLiveGiftPanel;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveRoomTest {

    @Test
    public void aViewerEntersALiveRoomAndIsAmongItsAudience() throws Exception {
        StartApp.launch();
        serveDownloads();
        StartApp.logIn("81231001", "Anchor Two");
        RoomSessionInfo room = goLive("Morning talk");
        StartApp.logIn("81231002", "Viewer Two");
        long viewer = Account.INSTANCE.getUserId();

        ActivityLivePlay play = open(room);
        TextView anchorName = content(play).findViewById(R.id.label_username);
        until(() -> "Anchor Two".contentEquals(anchorName.getText()), 5000);
        // the room's audience (server side, after the websocket join) lists the viewer
        until(() -> audience(room).contains("\"id\":" + viewer), 5000);
        // the join was acknowledged: the page does not give up on the room
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(!play.isFinishing());
    }

    @Test
    public void aViewerSendsAGiftPaidWithGrantedCoins() throws Exception {
        StartApp.launch();
        serveDownloads();
        StartApp.logIn("81231011", "Anchor Three");
        RoomSessionInfo room = goLive("Gift night");
        StartApp.logIn("81231012", "Viewer Three");
        StartApp.server.grantCoins(Account.INSTANCE.getUserId(), 100);

        ActivityLivePlay play = open(room);
        TextView anchorName = content(play).findViewById(R.id.label_username);
        until(() -> "Anchor Three".contentEquals(anchorName.getText()), 5000);
        content(play).findViewById(R.id.bn_to_gift).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ViewLiveGiftPanel panel = null;
        for (androidx.fragment.app.Fragment f : play.getSupportFragmentManager().getFragments()) {
            if (f instanceof ViewLiveGiftPanel) {
                panel = (ViewLiveGiftPanel) f;
            }
        }
        android.view.View panelView = panel.getDialog().getWindow().getDecorView();
        TextView balance = panelView.findViewById(R.id.label_pb_count);
        until(() -> "100".contentEquals(balance.getText()), 5000);

        panelView.findViewById(R.id.bn_send).performClick();
        until(() -> "99".contentEquals(balance.getText()), 5000);
        assertTrue(giftsAnswer().contains("\"coin\":99"));
        // the gift is shown in the room's gift channel
        TextView channel0 = content(play).findViewById(R.id.view_small_gift_channel_0).findViewById(R.id.label_title);
        TextView channel1 = content(play).findViewById(R.id.view_small_gift_channel_1).findViewById(R.id.label_title);
        until(() -> "Rose".contentEquals(channel0.getText()) || "Rose".contentEquals(channel1.getText()), 5000);
    }

    static String giftsAnswer() {
        AtomicReference<Object> got = new AtomicReference<>();
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        LiveConfigManager.createRoomApi().service.getGifts(body).subscribe(got::set, got::set);
        try {
            return String.valueOf(StartApp.waitFor(got));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The file downloader's service runs in this process, as the phone would start it for a bind. */
    static void serveDownloads() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind)
                .create().get().onBind(bind);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), binder);
    }

    static ActivityLivePlay open(RoomSessionInfo room) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLivePlay.class)
                .putExtra("id", room.session.id).putExtra("mid", room.session.mid).putExtra("from", "test");
        return Robolectric.buildActivity(ActivityLivePlay.class, intent).setup().get();
    }

    /** The room page's overlay (anchor header, chat, buttons) that the room container shows. */
    static android.view.View content(ActivityLivePlay play) {
        return ((cn.cc.hi.live.ui.views.LiveRoomContainer) play.findViewById(R.id.root_view)).getContentView();
    }

    static String audience(RoomSessionInfo room) {
        AtomicReference<Object> got = new AtomicReference<>();
        LiveConfigManager.createRoomApi().getAudienceList(room.session.id, room.session.mid)
                .subscribe(got::set, got::set);
        try {
            return String.valueOf(StartApp.waitFor(got));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void until(BooleanSupplier done, long millis) throws Exception {
        for (long waited = 0; waited < millis && !done.getAsBoolean(); waited += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("not reached in " + millis + " ms", done.getAsBoolean());
    }

    /** The logged-in member creates and starts a room through the app's room API. */
    static RoomSessionInfo goLive(String title) throws Exception {
        AtomicReference<Object> created = new AtomicReference<>();
        LiveConfigManager.createRoomApi().createRoom(1, title, "", 1, true, 0, 0)
                .subscribe(created::set, created::set);
        Object info = StartApp.waitFor(created);
        assertTrue(String.valueOf(info), info instanceof RoomSessionInfo);
        RoomSessionInfo room = (RoomSessionInfo) info;
        AtomicReference<Object> started = new AtomicReference<>();
        LiveConfigManager.createRoomApi().startRoom(room.session.id, room.session.mid)
                .subscribe(started::set, started::set);
        assertTrue(String.valueOf(StartApp.waitFor(started)), !(started.get() instanceof Throwable));
        return room;
    }
}
