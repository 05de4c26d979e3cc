/*
 * Tests the anchor's side of live broadcasting under Robolectric, against the test server that
 * StartApp runs. The tests cover going live from the publish page and ending through its confirm
 * dialog, a share taken before going live that must still give one room, kicking a viewer over the
 * room socket, and a PK invitation that a second anchor agrees to and then gives up. Each test
 * logs in through StartApp, acts through the app's own pages, view models or controllers, and then
 * checks the server with square(), LiveRoomTest.audience or a socket Peer. Checks poll with
 * LiveRoomTest.until while the main looper runs. post lets a test act as another member's app by
 * calling the API with that member's token.
 */
package cn.cc.hi.live.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.net.data.PKUser;
import cn.cc.hi.live.net.data.RoomSessionInfo;
import cn.cc.hi.live.ui.viewmodel.PkViewModel;
import cn.cc.hi.live.ui.views.panel.LiveCommonDialog;

import com.google.gson.JsonObject;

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

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LivePublishTest {

    @Test
    public void anAnchorGoesLiveAndEndsTheBroadcast() throws Exception {
        StartApp.launch();
        StartApp.logIn("81232001", "Anchor Six");
        // Camera and microphone are granted before the page is built, so the publish page finds
        // them already granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        ActivityLivePublish publish = Robolectric.buildActivity(ActivityLivePublish.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityLivePublish.class)).setup().get();
        ((EditText) publish.findViewById(R.id.et_title)).setText("First live");
        publish.findViewById(R.id.startLive).performClick();
        // room/create, the countdown, then room/start: the square lists the room
        LiveRoomTest.until(() -> square().contains("First live"), 10000);

        // Pressing back on a live page does not finish it at once. It adds a LiveCommonDialog,
        // which this loop looks for in up to 100 rounds of 50 ms of looper time plus a 10 ms
        // sleep.
        publish.onBackPressed();
        LiveCommonDialog confirm = null;
        for (int i = 0; i < 100 && confirm == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            for (androidx.fragment.app.Fragment f : publish.getSupportFragmentManager().getFragments()) {
                if (f instanceof LiveCommonDialog) {
                    confirm = (LiveCommonDialog) f;
                }
            }
        }
        assertNotNull(confirm);
        // The dialog draws in its own window, so its positive button is found through that
        // window's decor view and not through the activity.
        confirm.getDialog().getWindow().getDecorView().findViewById(R.id.tv_positive).performClick();
        LiveRoomTest.until(() -> !square().contains("First live"), 5000);
        assertTrue(publish.isFinishing());
        // The intent the page started on its way out must open the end-of-live summary page.
        Intent end = Shadows.shadowOf(publish).getNextStartedActivity();
        assertEquals(ActivityLivingEnd.class.getName(), end.getComponent().getClassName());
    }

    @Test
    public void anAnchorWhoSharesOnGoingLiveAndComesBackLateStartsOneRoom() throws Exception {
        StartApp.launch();
        StartApp.logIn("81232005", "Anchor Shares");
        // An installed package gives the share row a target, so rv_share has a first child to tap
        // once StartApp.idle has let it lay out.
        android.content.pm.PackageInfo whatsApp = new android.content.pm.PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        org.robolectric.android.controller.ActivityController<ActivityLivePublish> page = Robolectric.buildActivity(
                ActivityLivePublish.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLivePublish.class)).setup();
        ActivityLivePublish publish = page.get();
        ((EditText) publish.findViewById(R.id.et_title)).setText("Shared live");
        StartApp.idle();
        StartApp.tap(((android.view.ViewGroup) publish.findViewById(R.id.rv_share)).getChildAt(0));
        StartApp.tap(publish.findViewById(R.id.startLive));

        // the share opens the chooser, and the anchor stays in the share app past the countdown
        Intent chooser = StartApp.until(() -> Shadows.shadowOf(publish).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Pausing and stopping the page stands for the anchor being away in the share app while
        // the countdown runs out.
        page.pause().stop();
        LiveRoomTest.until(() -> square().contains("Shared live"), 10000);
        // Coming back late and idling five times gives any start that resume might repeat the
        // chance to run.
        page.restart().resume();
        for (int i = 0; i < 5; i++) {
            StartApp.idle();
        }
        // With limit -1, split gives one more piece than there are matches: "a Shared live b"
        // gives 2 and two listings would give 3. So 2 means the room is listed exactly once, and
        // the square's text is the failure message.
        assertEquals(square(), 2, square().split("Shared live", -1).length);
        page.pause().stop().destroy();
    }

    @Test
    public void anAnchorKicksAViewerOutOfTheRoom() throws Exception {
        StartApp.launch();
        // The viewer logs in first only to keep its token and id. The anchor logs in next, so
        // Account then holds the anchor.
        String viewerToken = StartApp.logIn("81232011", "Viewer Seven").token;
        long viewer = Account.INSTANCE.getUserId();
        StartApp.logIn("81232012", "Anchor Seven");
        RoomSessionInfo room = LiveRoomTest.goLive("No trolls");
        // With isAnchor 0 this peer joins the room as the viewer's app and records every room
        // message it receives.
        LiveRoomTest.Peer member = new LiveRoomTest.Peer(viewerToken, room.session.id, 0);
        // the anchor's app in its room, as the publish page joins it
        RoomSocketController.getInstance().enterRoom(room.session.id, 1, "publish", null);
        // The socket works off the main thread, so real sleeps are added to looper time to let the
        // join go out and the answers come back.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Thread.sleep(500);
        // a minute on (the anchor's app joins again every 10 s to keep alive), the viewer has seen him enter once
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            Thread.sleep(300);
        }
        long anchor = Account.INSTANCE.getUserId();
        // The viewer must hold exactly one type 801 message naming the anchor as member, even
        // though the anchor's app joins again every 10 s.
        assertEquals(1, member.received.stream().filter(d -> d.get("type").getAsInt() == 801
                && d.getAsJsonObject("data").getAsJsonObject("member").get("id").getAsLong() == anchor).count());

        RoomSocketController.getInstance().kickOut(room.session.id, viewer);
        // After kickOut, the viewer's peer must receive a type 817 message whose tmid is the
        // viewer, and the server's audience must no longer list that id.
        JsonObject kicked = member.next(817);
        assertEquals(viewer, kicked.getAsJsonObject("data").get("tmid").getAsLong());
        assertFalse(LiveRoomTest.audience(room).contains("\"id\":" + viewer));
    }

    @Test
    public void anInvitedAnchorAgreesAndThePkRunsUntilItIsGivenUp() throws Exception {
        StartApp.launch();
        String otherToken = StartApp.logIn("81232021", "Anchor Eight").token;
        // The invited anchor goes live first and keeps its token. The inviting anchor then logs
        // in, so the PkViewModel acts for it.
        RoomSessionInfo other = LiveRoomTest.goLive("Eight's room");
        StartApp.logIn("81232022", "Anchor Nine");
        RoomSessionInfo mine = LiveRoomTest.goLive("Nine's room");

        PkViewModel pk = new PkViewModel();
        PKUser target = new PKUser();
        target.id = other.session.mid;
        target.sid = other.session.id;
        AtomicReference<Boolean> applied = new AtomicReference<>();
        // onApplySucceed stores true and onApplyFailed stores false, so the assertion on what
        // waitFor returns tells the two apart.
        pk.applyPk(mine.session.id, target, new PkViewModel.ApplyCallback() {
            @Override
            public void onApplySucceed() {
                applied.set(true);
            }

            @Override
            public void onApplyFailed() {
                applied.set(false);
            }
        });
        assertTrue(StartApp.waitFor(applied));
        // The view model's state is checked as 1 once the invitation is out, 2 once the other side
        // agrees and -1 once the PK is given up.
        assertEquals(1, pk.getState());

        // the other anchor's app agrees, as its invitation dialog does
        JsonObject agree = new JsonObject();
        agree.addProperty("pk_id", pk.getPkId());
        agree.addProperty("sid", other.session.id);
        agree.addProperty("from_sid", mine.session.id);
        // The agreement goes to the server under the other anchor's token. The view model learns
        // of it on its own, so the test polls its state.
        post("/room/pk_agree", otherToken, agree);
        LiveRoomTest.until(() -> pk.getState() == 2, 5000);
        assertEquals(other.session.id, pk.getSessionLive().getValue().target_sid);

        // and gives up before the end
        JsonObject quit = new JsonObject();
        quit.addProperty("pk_id", pk.getPkId());
        quit.addProperty("sid", other.session.id);
        post("/room/pk_early_termination", otherToken, quit);
        LiveRoomTest.until(() -> pk.getState() == -1, 5000);
    }

    /** A request of another member's app to the API server. */
    static String post(String path, String token, JsonObject body) throws Exception {
        // The token goes into the body itself, which changes the caller's JsonObject.
        body.addProperty("token", token);
        // try-with-resources closes the response and its body after reading.
        try (okhttp3.Response answer = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://" + StartApp.server.address() + path)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), body.toString()))
                .build()).execute()) {
            String text = answer.body().string();
            // Any answer that does not begin with ret 1 fails the test, and the answer's text is
            // the failure message.
            assertTrue(text, text.startsWith("{\"ret\":1"));
            return text;
        }
    }

    /** A member sends a gift of 10 coins (gift 2) in a room, as another phone would. */
    static void sendGift(String token, long sid) throws Exception {
        JsonObject gift = new JsonObject();
        gift.addProperty("sid", sid);
        gift.addProperty("gift_id", "2");
        post("/room/send_gift", token, gift);
    }

    /** The live square's answer, as the app asks for it. */
    static String square() {
        AtomicReference<Object> got = new AtomicReference<>();
        // Success and error both land in the same reference, so the returned text is either the
        // square's answer or the error's string. A test looking for a title there just doesn't
        // find it.
        LiveConfigManager.createRoomApi().service.requestIndex(new com.alibaba.fastjson.JSONObject())
                .subscribe(got::set, got::set);
        try {
            return String.valueOf(StartApp.waitFor(got));
        } catch (Exception e) {
            // Checked exceptions become AssertionError, so lambdas given to until can call
            // square() without declaring throws.
            throw new AssertionError(e);
        }
    }
}
