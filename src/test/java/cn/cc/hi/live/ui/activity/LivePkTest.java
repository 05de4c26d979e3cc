package cn.cc.hi.live.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.net.data.RoomSessionInfo;
import cn.cc.hi.live.ui.viewmodel.LiveRoomViewModel;
import cn.cc.hi.live.ui.viewmodel.PkViewModel;
import cn.cc.hi.live.ui.views.panel.PKInvitedDialog;
import cn.cc.hi.live.ui.views.panel.PKInvitingDialog;
import cn.cc.hi.live.ui.views.panel.PKStartDialog;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LivePkTest {

    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void closePages() {
        for (ActivityController<?> page : pages) {
            page.pause().stop().destroy();
        }
    }

    @Test
    public void anAnchorsInvitationIsRefusedThenTheyAcceptOneAndThePkRunsUntilGivenUp() throws Exception {
        StartApp.launch();
        String otherToken = StartApp.logIn("81234001", "Anchor Pk1").token;
        StartApp.server.grantCoins(Account.INSTANCE.getUserId(), 10);
        RoomSessionInfo other = LiveRoomTest.goLive("Pk1 room");
        LiveRoomTest.Peer otherApp = new LiveRoomTest.Peer(otherToken, other.session.id, 1);
        StartApp.logIn("81234002", "Anchor Pk2");
        ActivityLivePublish publish = publish(pages, "Pk2 room");
        long mine = sid(publish);
        PkViewModel pk = ViewModelProviders.of(publish).get(PkViewModel.class);

        // this anchor invites the other one, found among the recommended anchors; the other refuses (1002)
        panel(publish).findViewById(R.id.iv_pk).performClick();
        RecyclerView anchors = LiveRoomToolsTest.dialog(publish, PKStartDialog.class).getDialog().getWindow().getDecorView()
                .findViewById(R.id.rv_recommond);
        LiveRoomTest.until(() -> LiveRoomTest.texts(anchors).contains("Anchor Pk1\n"), 5000);
        for (int i = 1; i < anchors.getAdapter().getItemCount(); i++) {
            View row = anchors.findViewHolderForAdapterPosition(i).itemView;
            if ("Anchor Pk1".contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) {
                row.findViewById(R.id.tv_invite).performClick();
            }
        }
        PKInvitingDialog inviting = LiveRoomToolsTest.dialog(publish, PKInvitingDialog.class);
        JsonObject invitation = otherApp.next(1000).getAsJsonObject("data");
        assertEquals(mine, invitation.getAsJsonObject("session").get("id").getAsLong());
        post("/room/pk_reject", otherToken, invitation.get("pk_id").getAsInt(), other.session.id, mine);
        LiveRoomTest.until(() -> !inviting.isAdded(), 5000);
        assertEquals(publish.getString(R.string.live_pk_apply_reject), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pk.getState());

        // the other anchor invites this one (1000), who accepts: the PK starts on both sides (1010)
        JsonObject apply = new JsonObject();
        apply.addProperty("sid", other.session.id);
        apply.addProperty("target_sid", mine);
        apply.addProperty("type", 1);
        LivePublishTest.post("/room/pk_apply", otherToken, apply);
        View invited = LiveRoomToolsTest.dialog(publish, PKInvitedDialog.class).getDialog().getWindow().getDecorView();
        assertTrue(LiveRoomTest.texts(invited).contains("Anchor Pk1"));
        invited.findViewById(R.id.tv_accept).performClick();
        assertEquals(mine, otherApp.next(1010).getAsJsonObject("data").getAsJsonObject("session").get("id").getAsLong());
        View container = publish.findViewById(R.id.pk_container);
        LiveRoomTest.until(() -> pk.getState() == 2 && container.getVisibility() == View.VISIBLE, 5000);
        frames(1000); // the score bar comes in
        LiveRoomTest.until(() -> LiveRoomTest.colour(container, R.id.anim_bar) == 0xFF43A047, 5000); // its art, green

        // a gift in the other room scores there (1011)
        LivePublishTest.sendGift(otherToken, other.session.id);
        TextView theirs = container.findViewById(R.id.right_coin);
        LiveRoomTest.until(() -> "10".contentEquals(theirs.getText()), 8000);

        // the other anchor gives up: the PK ends here
        post("/room/pk_early_termination", otherToken, pk.getPkId(), other.session.id, 0);
        LiveRoomTest.until(() -> container.getVisibility() == View.GONE, 5000);
        assertEquals(-1, otherApp.next(1008).getAsJsonObject("data").get("pk_state").getAsInt());

        // invited again, this anchor accepts; with no gift the PK's time runs out in a draw (blue both sides), then the punishment time (red)
        LivePublishTest.post("/room/pk_apply", otherToken, apply);
        View accept = LiveRoomToolsTest.dialog(publish, PKInvitedDialog.class).getDialog().getWindow().getDecorView().findViewById(R.id.tv_accept);
        StartApp.tap(accept);
        LiveRoomTest.until(() -> pk.getState() == 2, 5000);
        StartApp.server.passPkTime(pk.getPkId(), 300);
        ended(container, 0xFF2196F3, 0xFF2196F3);
    }

    @Test
    public void viewersSeeAPkStartAndItsScoresAndOneEnteringDuringItSeesItToo() throws Exception {
        StartApp.launch();
        String otherToken = StartApp.logIn("81234011", "Anchor Pk3").token;
        StartApp.server.grantCoins(Account.INSTANCE.getUserId(), 10);
        RoomSessionInfo other = LiveRoomTest.goLive("Pk3 room");
        String anchorToken = StartApp.logIn("81234012", "Anchor Pk4").token;
        RoomSessionInfo room = LiveRoomTest.goLive("Pk4 room");
        StartApp.logIn("81234013", "Viewer Pk");
        ActivityLivePlay play = open(room);
        TextView anchorName = LiveRoomTest.content(play).findViewById(R.id.label_username);
        LiveRoomTest.until(() -> "Anchor Pk4".contentEquals(anchorName.getText()), 5000);
        // the viewer has joined the room's websocket (the server lists him), so the start reaches him
        long viewer = Account.INSTANCE.getUserId();
        LiveRoomTest.until(() -> LiveRoomTest.audience(room).contains("\"id\":" + viewer), 5000);

        // the PK starts while the viewer watches (1010)
        JsonObject apply = new JsonObject();
        apply.addProperty("sid", other.session.id);
        apply.addProperty("target_sid", room.session.id);
        apply.addProperty("type", 1);
        int pkId = com.google.gson.JsonParser.parseString(LivePublishTest.post("/room/pk_apply", otherToken, apply))
                .getAsJsonObject().getAsJsonObject("data").get("pk_id").getAsInt();
        post("/room/pk_agree", anchorToken, pkId, room.session.id, other.session.id);
        View container = LiveRoomTest.content(play).findViewById(R.id.viewer_pk_container);
        TextView opponent = container.findViewById(R.id.tv_player_name);
        // the PK layout shows 2 s (of the looper's clock) after the start
        LiveRoomTest.until(() -> container.getVisibility() == View.VISIBLE && "Anchor Pk3".contentEquals(opponent.getText()), 10000);
        frames(1000); // the score bar comes in
        // a gift to the other room scores there (1011)
        LivePublishTest.sendGift(otherToken, other.session.id);
        TextView theirs = container.findViewById(R.id.right_coin);
        LiveRoomTest.until(() -> "10".contentEquals(theirs.getText()), 8000);
        // a minute in, the PK's count asks the viewers to support their anchor: the line reads Support whole
        org.greenrobot.eventbus.EventBus.getDefault().post(new cn.cc.hi.live.ui.event.GiftType(1));
        TextView support = StartApp.until(() -> {
            TextView line = LiveRoomTest.content(play).findViewById(R.id.tv_support);
            return line != null && line.getLayout() != null ? line : null;
        });
        assertEquals("Support", support.getText().toString());
        assertEquals(1, support.getLineCount());

        // a viewer who enters the other room now sees the PK from its start, with its score
        ActivityLivePlay second = open(other);
        View secondContainer = LiveRoomTest.content(second).findViewById(R.id.viewer_pk_container);
        TextView secondOpponent = secondContainer.findViewById(R.id.tv_player_name);
        TextView ours = secondContainer.findViewById(R.id.left_coin);
        LiveRoomTest.until(() -> secondContainer.getVisibility() == View.VISIBLE
                && "Anchor Pk4".contentEquals(secondOpponent.getText()) && "10".contentEquals(ours.getText()), 8000);

        // once the PK's time has run out, one entering that room sees it won (gold), the other lost (grey), and the punishment time (red)
        StartApp.server.passPkTime(pkId, 300);
        View third = LiveRoomTest.content(open(other)).findViewById(R.id.viewer_pk_container);
        ended(third, 0xFFFFC107, 0xFF9E9E9E);
    }

    @Test
    public void anInvitationLeftUnansweredClosesItsDialogAfterThirtySeconds() throws Exception {
        StartApp.launch();
        String otherToken = StartApp.logIn("81234021", "Anchor Pk5").token;
        RoomSessionInfo other = LiveRoomTest.goLive("Pk5 room");
        StartApp.logIn("81234022", "Anchor Pk6");
        ActivityLivePublish publish = publish(pages, "Pk6 room");
        // the anchor's app has joined its room (its own entry shows in the chat)
        LiveRoomTest.until(() -> LiveRoomTest.texts(panel(publish).findViewById(R.id.view_live_bullets)).contains("Anchor Pk6"), 5000);
        JsonObject apply = new JsonObject();
        apply.addProperty("sid", other.session.id);
        apply.addProperty("target_sid", sid(publish));
        apply.addProperty("type", 1);
        LivePublishTest.post("/room/pk_apply", otherToken, apply);
        PKInvitedDialog invited = LiveRoomToolsTest.dialog(publish, PKInvitedDialog.class);
        long shown = System.currentTimeMillis();
        // the dialog counts the phone's clock (not Robolectric's) to 30
        LiveRoomTest.until(() -> !invited.isAdded(), 40000);
        assertTrue(System.currentTimeMillis() - shown > 25000);
    }

    /** Waits until the PK area shows each side's result in these colours and the punishment mark (red). */
    private static void ended(View container, int host, int player) throws Exception {
        LiveRoomTest.until(() -> LiveRoomTest.colour(container, R.id.sdv_result_host) == host
                && LiveRoomTest.colour(container, R.id.sdv_result_player) == player && LiveRoomTest.colour(container, R.id.sdv_punish) == 0xFFE53935, 8000);
    }

    private ActivityLivePlay open(RoomSessionInfo room) {
        ActivityController<ActivityLivePlay> page = Robolectric.buildActivity(ActivityLivePlay.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityLivePlay.class)
                        .putExtra("id", room.session.id).putExtra("mid", room.session.mid).putExtra("from", "test"));
        pages.add(page);
        return page.setup().get();
    }

    /** The logged-in member goes live from the publish page, as the anchor does. */
    static ActivityLivePublish publish(List<ActivityController<?>> pages, String title) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<ActivityLivePublish> page = Robolectric.buildActivity(
                ActivityLivePublish.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLivePublish.class));
        pages.add(page);
        ActivityLivePublish publish = page.setup().get();
        ((EditText) publish.findViewById(R.id.et_title)).setText(title);
        publish.findViewById(R.id.startLive).performClick();
        LiveRoomTest.until(() -> LivePublishTest.square().contains(title), 10000);
        return publish;
    }

    /** The live room's id on the publish page. */
    static long sid(ActivityLivePublish publish) {
        return ViewModelProviders.of(publish).get(LiveRoomViewModel.class).sessionIdLive.getValue();
    }

    /** The anchor's overlay (buttons, audience, chat) on the publish page. */
    static View panel(ActivityLivePublish publish) {
        return ((cn.cc.hi.live.ui.views.PublishLiveRoomContainer) publish.findViewById(R.id.viewLiveRoom)).getContentView();
    }

    /** Runs the main looper frame by frame for a while (an animation advances one frame a step). */
    private static void frames(int millis) {
        for (int i = 0; i < millis / 50; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** A PK request of the other anchor's app: pk_id, its room and the room it answers. */
    private static void post(String path, String token, int pkId, long sid, long fromSid) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("pk_id", pkId);
        body.addProperty("sid", sid);
        body.addProperty("from_sid", fromSid);
        LivePublishTest.post(path, token, body);
    }
}
