/*
 * Holds viewer-side room tests and the helpers that other live tests share. Rooms are opened with
 * open, which records each page controller so closePages tears it down after the test. Checks then
 * poll the UI or the server with until, which runs the main looper between tries. Peer stands in
 * for another member's phone on the room websocket. It sends a hello packet, joins the room, waits
 * for the join to be acknowledged and queues each room message for next to match by type. goLive,
 * audience and giftsAnswer call the app's room API and turn either the answer or the error into a
 * value. texts, colour and drag read or drive views the way a user would see them.
 */
package cn.cc.hi.live.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.controller.CoinType;
import cn.cc.hi.live.net.data.RoomSessionInfo;
import cn.cc.hi.live.ui.viewmodel.WalletViewModel;
import cn.cc.hi.live.ui.views.panel.ViewLiveGiftPanel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveRoomTest {

    /**
     * Holds each page controller that open builds, in order, so closePages can shut every one of
     * them.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> pages = new java.util.ArrayList<>();

    /**
     * Closes the pages a test opened, as LiveRoomToolsTest does: a page left open keeps its room
     * socket, timers and frames running under the next test and slows its log-ins and answers.
     */
    @org.junit.After
    public void closePages() {
        for (org.robolectric.android.controller.ActivityController<?> page : pages) {
            // Pause, stop and destroy run in lifecycle order, so each page's stop and destroy
            // handlers run.
            page.pause().stop().destroy();
        }
    }

    @Test
    public void aViewerEntersALiveRoomAndIsAmongItsAudience() throws Exception {
        StartApp.launch();
        StartApp.logIn("81231001", "Anchor Two");
        RoomSessionInfo room = goLive("Morning talk");
        // The viewer logs in after the anchor's room is live, so the page opens as the viewer.
        StartApp.logIn("81231002", "Viewer Two");
        long viewer = Account.INSTANCE.getUserId();

        ActivityLivePlay play = open(room);
        TextView anchorName = content(play).findViewById(R.id.label_username);
        until(() -> "Anchor Two".contentEquals(anchorName.getText()), 5000);
        // the room's audience (server side, after the websocket join) lists the viewer
        until(() -> audience(room).contains("\"id\":" + viewer), 5000);
        // and the room's viewer row shows the viewer (members are reloaded every 10 s)
        androidx.recyclerview.widget.RecyclerView viewers = content(play).findViewById(R.id.view_live_room_viewers)
                .findViewById(R.id.recyclerView);
        // The adapter may not exist until the first member load, so it is checked for null before
        // its count. The 15 s wait covers the 10 s reload.
        until(() -> viewers.getAdapter() != null && viewers.getAdapter().getItemCount() == 1, 15000);
        // the join was acknowledged: the page does not give up on the room
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(!play.isFinishing());
        // a minute in, the first top-up offer opens once in the day, however many answers asked for it
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Idling commits any fragment transactions posted during the minute before the fragments
        // are counted.
        StartApp.idle();
        assertEquals(1, play.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof cn.cc.hi.live.ui.views.panel.LiveH5Dialog).count());
    }

    @Test
    public void aViewerSendsAGiftPaidWithGrantedCoins() throws Exception {
        StartApp.launch();
        StartApp.logIn("81231011", "Anchor Three");
        RoomSessionInfo room = goLive("Gift night");
        StartApp.logIn("81231012", "Viewer Three");
        // The server credits 100 coins to the viewer before the room page opens, so the gift
        // panel's first balance is 100.
        StartApp.server.grantCoins(Account.INSTANCE.getUserId(), 100);

        ActivityLivePlay play = open(room);
        TextView anchorName = content(play).findViewById(R.id.label_username);
        until(() -> "Anchor Three".contentEquals(anchorName.getText()), 5000);
        StartApp.tap(content(play).findViewById(R.id.bn_to_gift));
        // Looper time lets the gift panel's dialog fragment be added. The loop keeps the last
        // ViewLiveGiftPanel it finds.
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

        // a finger picks Heart, not the first gift, and Send sends that one
        StartApp.tap(StartApp.withText(panelView, "Heart"));
        StartApp.tap(panelView.findViewById(R.id.bn_send));
        // Heart costs 10, so the balance goes from 100 to 90. The gift list from the server must
        // report the same 90 coins.
        until(() -> "90".contentEquals(balance.getText()), 5000);
        assertTrue(giftsAnswer().contains("\"coin\":90"));
        // the gift is shown in the room's gift channel
        TextView channel0 = content(play).findViewById(R.id.view_small_gift_channel_0).findViewById(R.id.label_title);
        TextView channel1 = content(play).findViewById(R.id.view_small_gift_channel_1).findViewById(R.id.label_title);
        // The gift may show in either of the two small channels, so either title counts.
        until(() -> "Heart".contentEquals(channel0.getText()) || "Heart".contentEquals(channel1.getText()), 5000);
        // with its flash (light amber)
        until(() -> colour(content(play).findViewById(R.id.view_small_gift_channel_0), R.id.sdv_flash) == 0xFFFFE082
                || colour(content(play).findViewById(R.id.view_small_gift_channel_1), R.id.sdv_flash) == 0xFFFFE082, 5000);
        // a big gift (its animation downloaded) plays with its banner, which names it and shows its effect
        StartApp.tap(StartApp.withText(panelView, "Rocket"));
        StartApp.tap(panelView.findViewById(R.id.bn_send));
        android.view.View banner = content(play).findViewById(R.id.big_gift_bullet_view);
        until(() -> ((TextView) banner.findViewById(R.id.tv_content)).getText().toString().contains("Rocket")
                && colour(banner, R.id.sdv_effect) == 0xFFD500F9, 5000);
    }

    @Test
    public void aGiftIsCheckedAgainstTheBalanceOfTheCoinItIsPaidIn() {
        // Getting the application loads it now, because LazyApplication would otherwise defer it,
        // and the view model is built after that.
        RuntimeEnvironment.getApplication();
        WalletViewModel wallet = new WalletViewModel();
        // The asserts read the balances as PB 0, CM 50 and PD 20. A cost of 1 fails on PB, 50
        // passes on CM because the whole balance is enough, and 21 fails on PD by one coin.
        wallet.updateBalances(0, 50, 20);
        assertFalse(wallet.checkBalance(1, CoinType.PB));
        assertTrue(wallet.checkBalance(50, CoinType.CM));
        assertFalse(wallet.checkBalance(21, CoinType.PD));
    }

    @Test
    public void chatLinesGoBetweenTheViewerAndTheRoom() throws Exception {
        StartApp.launch();
        String anchorToken = StartApp.logIn("81231021", "Anchor Four").token;
        RoomSessionInfo room = goLive("Chat hour");
        StartApp.logIn("81231022", "Viewer Four");
        long viewer = Account.INSTANCE.getUserId();
        ActivityLivePlay play = open(room);
        TextView anchorName = content(play).findViewById(R.id.label_username);
        until(() -> "Anchor Four".contentEquals(anchorName.getText()), 5000);
        // The anchor's peer joins after the page, with isAnchor 1, and sees the viewer's chat line
        // as a type 2 message.
        Peer anchor = new Peer(anchorToken, room.session.id, 1);

        content(play).findViewById(R.id.bn_to_comment).performClick();
        // Looper time lets the comment input dialog fragment appear, and its view is found through
        // the dialog's window.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        android.view.View input = null;
        for (androidx.fragment.app.Fragment f : play.getSupportFragmentManager().getFragments()) {
            if (f instanceof cn.cc.hi.live.ui.views.live_room.CommentInputFragment) {
                input = ((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        ((android.widget.EditText) input.findViewById(R.id.edit_comment)).setText("hello room");
        input.findViewById(R.id.bn_send).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        JsonObject line = anchor.next(2);
        assertEquals("hello room", line.getAsJsonObject("data").get("msg").getAsString());
        assertEquals(viewer, line.getAsJsonObject("data").getAsJsonObject("member").get("id").getAsLong());

        // say sends a type 902 room message. The line must then appear among the bullets' texts.
        anchor.say("welcome in");
        until(() -> texts(content(play).findViewById(R.id.view_live_bullets)).contains("welcome in"), 5000);

        // the viewer drags the chat back up; a line that comes then shows the new-messages pill, its word whole
        android.view.ViewGroup bullets = content(play).findViewById(R.id.view_live_bullets);
        Thread.sleep(10_000); // past the 10 s (wall clock) in which lines go above the entry line
        // Thirty lines give the bullet list enough rows to scroll.
        for (int i = 1; i <= 30; i++) {
            anchor.say("line " + i);
        }
        until(() -> String.join("\n", StartApp.visibleTexts(bullets)).contains("line 30"), 5000);
        // Dragging the first child 400 px down scrolls the list back up and away from the newest
        // line. A line that arrives then must bring up the pill.
        drag(bullets.getChildAt(0), 400);
        anchor.say("one more");
        TextView pill = StartApp.until(() -> StartApp.withText(bullets, play.getString(R.string.live_new_bullets)));
        StartApp.screenshot(play, new java.io.File("target/chat-pill.png"));
        android.text.Layout word = pill.getLayout();
        // The pill's text must take one line and fit inside its padding both across and down, so
        // its word is shown whole.
        assertTrue(word.getLineCount() == 1
                && word.getLineWidth(0) <= pill.getWidth() - pill.getCompoundPaddingLeft() - pill.getCompoundPaddingRight()
                && word.getHeight() <= pill.getHeight() - pill.getCompoundPaddingTop() - pill.getCompoundPaddingBottom());
        // the pill takes the viewer back to the newest line
        StartApp.tap(pill);
        until(() -> !pill.isShown() && String.join("\n", StartApp.visibleTexts(bullets)).contains("one more"), 5000);
    }

    /** A finger's drag down the view by dy pixels from its middle, sent to its window. */
    private static void drag(android.view.View view, int dy) throws Exception {
        int[] at = new int[2];
        // The event goes to the root view, so coordinates are taken in the window and not in the
        // view's parent.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        // Eleven events go out: DOWN at step 0, MOVE for steps 1 to 9 and UP at step 10, 50 ms
        // apart. With dy 400, y moves 40 px a step and 400 px in all over 500 ms.
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : step == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + step * 50L, action, x, y + dy * step / 10f, 0);
            view.getRootView().dispatchTouchEvent(event);
            // Events from obtain go back to the pool once dispatched.
            event.recycle();
        }
        // Idling lets the scroll that the drag started settle before the caller checks the list.
        StartApp.idle();
    }

    @Test
    public void aViewerKickedOutByTheAnchorLeavesTheRoom() throws Exception {
        StartApp.launch();
        String anchorToken = StartApp.logIn("81231031", "Anchor Five").token;
        RoomSessionInfo room = goLive("Strict room");
        StartApp.logIn("81231032", "Viewer Five");
        long viewer = Account.INSTANCE.getUserId();
        ActivityLivePlay play = open(room);
        // Waiting until the server lists the viewer makes sure the viewer has joined before it is
        // kicked.
        until(() -> audience(room).contains("\"id\":" + viewer), 5000);
        Peer anchor = new Peer(anchorToken, room.session.id, 1);

        // what RoomSocketController.kickOut sends from the anchor's app
        JsonObject kick = new JsonObject();
        kick.addProperty("mid", viewer);
        // The kick is a type 917 room message from the anchor's peer with the viewer's id as mid.
        // The page must finish and show this toast.
        anchor.room(917, kick);
        until(play::isFinishing, 5000);
        assertEquals("You were removed from the room", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** All texts shown under a view, once laid out on a phone-sized screen. */
    static String texts(android.view.View root) {
        // The view's own bounds are saved first, so it can be put back after the phone-sized pass.
        int left = root.getLeft(), top = root.getTop(), right = root.getRight(), bottom = root.getBottom();
        // Lists only bind rows for the space they have, so measuring exactly 1080 by 1920 and
        // laying out there makes the rows exist before their texts are collected.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder all = new StringBuilder();
        collect(root, all);
        // Back where its parent laid it out, so a screenshot shows it there.
        if (right > left && bottom > top) {
            root.measure(android.view.View.MeasureSpec.makeMeasureSpec(right - left, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(bottom - top, android.view.View.MeasureSpec.EXACTLY));
            root.layout(left, top, right, bottom);
        }
        return all.toString();
    }

    /**
     * Walks the tree depth first and adds each TextView's text followed by a newline. Subclasses
     * such as buttons and edit fields count too, and hidden views are not skipped.
     */
    private static void collect(android.view.View v, StringBuilder all) {
        if (v instanceof TextView) {
            all.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), all);
            }
        }
    }

    /** Another member's app in the room, speaking the room websocket's protocol. */
    static class Peer extends WebSocketListener {
        /**
         * onMessage fills this queue on OkHttp's thread while next drains it on the test thread. A
         * blocking queue makes that handoff between threads.
         */
        final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();
        final WebSocket socket;
        final long sid;

        Peer(String token, long sid, int isAnchor) throws Exception {
            this.sid = sid;
            // The socket authenticates with the member's token in the query.
            socket = new OkHttpClient().newWebSocket(new Request.Builder()
                    .url("wss://" + StartApp.server.address() + "/ws?token=" + token).build(), this);
            JsonObject hello = new JsonObject();
            hello.addProperty("content_encoding", "application/json");
            // Packet type 1 carrying the content encoding goes first. The room join goes next as a
            // type 900 room message, and the constructor returns only after a type 800 message
            // arrives, so a Peer is already in the room when built.
            packet(1, hello);
            JsonObject join = new JsonObject();
            join.addProperty("is_anchor", isAnchor);
            room(900, join);
            next(800);
        }

        void packet(int t, JsonObject d) {
            JsonObject p = new JsonObject();
            // The packet id is the current nanoTime in base 32, so packets sent apart in time get
            // different ids.
            p.addProperty("id", Long.toString(System.nanoTime(), 32));
            p.addProperty("t", t);
            p.add("d", d);
            // Each packet goes out as a binary frame of UTF-8 JSON.
            socket.send(ByteString.encodeUtf8(p.toString()));
        }

        /**
         * A room message is a type 3 packet whose d holds the message type, this room's session id
         * as id, and the data.
         */
        void room(int type, JsonObject data) {
            JsonObject d = new JsonObject();
            d.addProperty("type", type);
            d.addProperty("id", sid);
            d.add("data", data);
            packet(3, d);
        }

        void say(String msg) {
            JsonObject data = new JsonObject();
            data.addProperty("msg", msg);
            room(902, data);
        }

        JsonObject next(int type) throws Exception {
            // One 5 s deadline covers all the polls. Messages of other types are taken off the
            // queue and dropped, so a later next call cannot see them.
            long end = System.currentTimeMillis() + 5000;
            // Math.max keeps the poll's wait at least 1 ms. Once the deadline has passed, an empty
            // queue makes poll return null and the loop ends.
            for (JsonObject d; (d = received.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
                if (d.get("type").getAsInt() == type) {
                    return d;
                }
            }
            throw new AssertionError("no message of type " + type);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            JsonObject p = JsonParser.parseString(bytes.utf8()).getAsJsonObject();
            if (p.get("t").getAsInt() == 3) {
                received.add(p.getAsJsonObject("d"));
            }
        }
    }

    static String giftsAnswer() {
        AtomicReference<Object> got = new AtomicReference<>();
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        // The gift list answer or the error is stored, and String.valueOf turns either into text.
        LiveConfigManager.createRoomApi().service.getGifts(body).subscribe(got::set, got::set);
        try {
            return String.valueOf(StartApp.waitFor(got));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The room page, kept to be closed after the test. */
    private ActivityLivePlay open(RoomSessionInfo room) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLivePlay.class)
                .putExtra("id", room.session.id).putExtra("mid", room.session.mid).putExtra("from", "test");
        org.robolectric.android.controller.ActivityController<ActivityLivePlay> page =
                Robolectric.buildActivity(ActivityLivePlay.class, intent);
        // The controller is recorded before setup, so closePages covers this page even if setup
        // fails part way.
        pages.add(page);
        return page.setup().get();
    }

    /** The room page's overlay (anchor header, chat, buttons) that the room container shows. */
    static android.view.View content(ActivityLivePlay play) {
        return ((cn.cc.hi.live.ui.views.LiveRoomContainer) play.findViewById(R.id.root_view)).getContentView();
    }

    static String audience(RoomSessionInfo room) {
        AtomicReference<Object> got = new AtomicReference<>();
        // The audience list goes through the app's room API, and the answer or the error comes
        // back as text, so callers look for member ids in it.
        LiveConfigManager.createRoomApi().getAudienceList(room.session.id, room.session.mid)
                .subscribe(got::set, got::set);
        try {
            return String.valueOf(StartApp.waitFor(got));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The colour at the middle of a view as it draws (the art is one shape at its middle), 0 while it is not shown. */
    static int colour(android.view.View root, int id) {
        android.view.View v = root.findViewById(id);
        // A hidden view or one with zero width or height has nothing to sample, so it gives 0.
        // That never equals an opaque colour.
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            return 0;
        }
        // The view draws into its own ARGB bitmap, and the pixel at its middle is read from there.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(drawn));
        return drawn.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /** Runs the main looper until done, for at most the given time of the server's answers to come. */
    static void until(BooleanSupplier done, long millis) throws Exception {
        // Each try runs 50 ms of looper time and sleeps 20 ms, so answers from the server's
        // threads can arrive. The wall-clock limit is millis.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // done is checked once more at the end. A condition that turns true on the last try still
        // passes.
        assertTrue("not reached in " + millis + " ms", done.getAsBoolean());
    }

    static RoomSessionInfo goLive(String title) throws Exception {
        // Type 1 with price 0 is the room used by the other tests.
        return goLive(title, 1, 0);
    }

    /** The logged-in member creates and starts a room (type 2: paid, at that price) through the app's room API. */
    static RoomSessionInfo goLive(String title, int type, long price) throws Exception {
        AtomicReference<Object> created = new AtomicReference<>();
        // Success and error go to the same reference. A result that is not a RoomSessionInfo fails
        // the test with the error's text as the message.
        LiveConfigManager.createRoomApi().createRoom(type, title, "", 1, true, price, 0)
                .subscribe(created::set, created::set);
        Object info = StartApp.waitFor(created);
        assertTrue(String.valueOf(info), info instanceof RoomSessionInfo);
        RoomSessionInfo room = (RoomSessionInfo) info;
        AtomicReference<Object> started = new AtomicReference<>();
        LiveConfigManager.createRoomApi().startRoom(room.session.id, room.session.mid)
                .subscribe(started::set, started::set);
        // Starting the room must not give back a Throwable. Only after this does the room exist
        // for viewers and the square.
        assertTrue(String.valueOf(StartApp.waitFor(started)), !(started.get() instanceof Throwable));
        return room;
    }
}
