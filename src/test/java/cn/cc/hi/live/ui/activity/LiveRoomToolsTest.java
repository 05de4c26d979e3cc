/*
 * Drives the live-room screens under Robolectric, one scenario per test, against the server that
 * StartApp.server controls. Each test launches the app and logs in the accounts it needs in turn;
 * the last log-in is the account Account.INSTANCE then reports. It then puts a room live, opens a
 * page, clicks its views and polls until the screen or the server's answers change. Pages are
 * built through open or Robolectric.buildActivity and recorded in pages, which closePages destroys
 * after each test. dialog finds shown dialog fragments while advancing the main looper, and
 * clickText, countdown, untilAnchorShown and sensitiveList are the other shared taps and reads.
 */
package cn.cc.hi.live.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.data.RoomSessionInfo;
import cn.cc.hi.live.ui.views.panel.BlockWordDialog;
import cn.cc.hi.live.ui.views.panel.ChargeRoomCountDownDialog;
import cn.cc.hi.live.ui.views.panel.LiveAudiencesDialog;
import cn.cc.hi.live.ui.views.panel.LiveCommonDialog;
import cn.cc.hi.live.ui.views.panel.LivePlayFollowDialog;
import cn.cc.hi.live.ui.views.panel.LiveUserInfoDetailView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveRoomToolsTest {

    /**
     * Controllers of the activities a test built, in build order. JUnit makes a fresh instance for
     * each test method, so closePages only ends the current test's pages.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> pages = new java.util.ArrayList<>();

    /** Closes the pages a test opened, so that the next test's log-ins are not held behind their frames. */
    @org.junit.After
    public void closePages() {
        // Each page is taken through pause, stop and destroy in lifecycle order, starting from the
        // resumed state that setup leaves it in.
        for (org.robolectric.android.controller.ActivityController<?> page : pages) {
            page.pause().stop().destroy();
        }
    }

    /** The room page, as LiveRoomTest opens it, kept to be closed after the test. */
    private ActivityLivePlay open(RoomSessionInfo room) {
        // Builds the room page's intent from the session's id and mid, with from set to test.
        return open(ActivityLivePlay.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLivePlay.class)
                .putExtra("id", room.session.id).putExtra("mid", room.session.mid).putExtra("from", "test"));
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // The controller is recorded before setup runs, so closePages reaches every page this
        // helper created.
        org.robolectric.android.controller.ActivityController<T> page = Robolectric.buildActivity(type, intent);
        pages.add(page);
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        return page.setup().get();
    }

    @Test
    public void aViewerOpensTheAudienceListAndFollowsAMemberFromTheirCard() throws Exception {
        // Launch comes before any log-in. Each later log-in switches the current account.
        StartApp.launch();
        StartApp.logIn("81233001", "Anchor Ten");
        RoomSessionInfo room = LiveRoomTest.goLive("Crowded room");
        // This token drives a peer in the room after the current account has moved on. The user id
        // is read here, before the next log-in replaces it.
        String otherToken = StartApp.logIn("81233002", "Other Viewer").token;
        long other = Account.INSTANCE.getUserId();
        // The peer joins with the other viewer's token, so the audience holds a member besides the
        // page's own viewer.
        new LiveRoomTest.Peer(otherToken, room.session.id, 0);
        // the other viewer gives a gift of 10 coins here
        StartApp.server.grantCoins(other, 10);
        LivePublishTest.sendGift(otherToken, room.session.id);
        // This last log-in is the account that opens the room page below.
        StartApp.logIn("81233003", "Viewer Ten");

        ActivityLivePlay play = open(room);
        untilAnchorShown(play, "Anchor Ten");
        // Tapping the viewer avatars strip opens the audience list dialog.
        LiveRoomTest.content(play).findViewById(R.id.view_live_room_viewers).findViewById(R.id.iv_users).performClick();
        LiveAudiencesDialog audiences = dialog(play, LiveAudiencesDialog.class);
        View list = audiences.getDialog().getWindow().getDecorView();
        RecyclerView rows = list.findViewById(R.id.rv_audiences);
        // The list fills asynchronously, so until polls with a 5000 limit before the rows are
        // read.
        LiveRoomTest.until(() -> LiveRoomTest.texts(rows).contains("Other Viewer"), 5000);
        assertTrue(LiveRoomTest.texts(list).contains("Viewers (2)"));
        LiveRoomTest.texts(rows);
        // The giver is expected in row 0, and its contribution is the 10 coins granted and sent
        // above.
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Other Viewer", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("10", ((TextView) row.findViewById(R.id.tv_contribute)).getText().toString());
        row.performClick();
        LiveUserInfoDetailView card = dialog(play, LiveUserInfoDetailView.class);
        View cardView = card.getDialog().getWindow().getDecorView();
        LiveRoomTest.until(() -> LiveRoomTest.texts(cardView).contains("Other Viewer"), 5000);
        // The member card repeats the same 10-coin expense.
        assertEquals("10", ((TextView) cardView.findViewById(R.id.label_live_expense_count)).getText().toString());
        TextView follow = cardView.findViewById(R.id.tv_follow);
        follow.performClick();
        // Success is judged by the follow button's text turning into the following string.
        String following = play.getString(R.string.live_user_info_following);
        LiveRoomTest.until(() -> following.contentEquals(follow.getText()), 5000);
        // the server now lists the member among the viewer's follows
        JsonObject mine = new JsonObject();
        // Asks for the follows of the current account, Viewer Ten, and searches the raw answer for
        // the peer's id.
        mine.addProperty("mid", Account.INSTANCE.getUserId());
        assertTrue(LivePublishTest.post("/account/user_attentions", Account.INSTANCE.getToken(), mine)
                .contains("\"id\":" + other));
    }

    @Test
    public void anAnchorAddsAndRemovesABlockedWord() throws Exception {
        StartApp.launch();
        StartApp.logIn("81233011", "Anchor Eleven");
        // Camera and microphone are granted up front so the publish page can start its live
        // without a permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        org.robolectric.android.controller.ActivityController<ActivityLivePublish> page = Robolectric.buildActivity(
                ActivityLivePublish.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLivePublish.class));
        pages.add(page);
        ActivityLivePublish publish = page.setup().get();
        ((EditText) publish.findViewById(R.id.et_title)).setText("Clean talk");
        publish.findViewById(R.id.startLive).performClick();
        // Going live is confirmed by the title showing in the square list, with a 10000 limit.
        LiveRoomTest.until(() -> LivePublishTest.square().contains("Clean talk"), 10000);

        ((cn.cc.hi.live.ui.views.PublishLiveRoomContainer) publish.findViewById(R.id.viewLiveRoom)).getContentView()
                .findViewById(R.id.iv_sensitive).performClick();
        // The sensitive-word button sits inside the live room container's content view and opens
        // this dialog.
        BlockWordDialog words = dialog(publish, BlockWordDialog.class);
        View panel = words.getDialog().getWindow().getDecorView();
        ((EditText) panel.findViewById(R.id.et_block)).setText(" spam ");
        // The input carries spaces around spam, but the saved word must be exactly spam, so the
        // add stores the trimmed text.
        panel.findViewById(R.id.iv_block_add).performClick();
        RecyclerView rows = panel.findViewById(R.id.rv_words);
        // Two items must be present once the add lands, and the new word is read from position 1
        // below.
        LiveRoomTest.until(() -> rows.getAdapter().getItemCount() == 2, 5000);
        assertTrue(sensitiveList().contains("\"sensitive_text\":\"spam\""));
        // A successful add clears the input.
        assertEquals("", ((EditText) panel.findViewById(R.id.et_block)).getText().toString());
        LiveRoomTest.texts(rows);
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("spam", ((TextView) row.findViewById(R.id.tv_word)).getText().toString());

        // Deleting asks for confirmation first. Only the common dialog's positive button removes
        // the word.
        row.findViewById(R.id.iv_delete).performClick();
        LiveCommonDialog confirm = dialog(publish, LiveCommonDialog.class);
        confirm.getDialog().getWindow().getDecorView().findViewById(R.id.tv_positive).performClick();
        LiveRoomTest.until(() -> rows.getAdapter().getItemCount() == 1, 5000);
        // After removal the row count is back to 1, and the server's list no longer holds the
        // word.
        assertFalse(sensitiveList().contains("spam"));
    }

    @Test
    public void theAnchorsEndPageShowsTheSessionsIncome() throws Exception {
        StartApp.launch();
        // The anchor's token is kept so the room can be stopped after the viewer log-in replaces
        // the current account.
        String anchorToken = StartApp.logIn("81233021", "Anchor Twelve").token;
        RoomSessionInfo room = LiveRoomTest.goLive("Income night");
        StartApp.logIn("81233022", "Viewer Twelve");
        StartApp.server.grantCoins(Account.INSTANCE.getUserId(), 50);
        JsonObject gift = new JsonObject();
        gift.addProperty("sid", room.session.id);
        gift.addProperty("gift_id", "2");
        // Three of gift 2 are sent. The gifts test below treats gift 2 as a 10-coin gift, so the
        // session earns 3 × 10 = 30, the figure the end page must show.
        gift.addProperty("count", 3);
        LivePublishTest.post("/room/send_gift", Account.INSTANCE.getToken(), gift);
        JsonObject stop = new JsonObject();
        stop.addProperty("sid", room.session.id);
        // The room is stopped on the server with the anchor's token before the end page is built.
        LivePublishTest.post("/room/stop", anchorToken, stop);

        // as the publish page starts it when the anchor ends the live
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLivingEnd.class)
                .putExtra("coverUrl", "").putExtra("sid", room.session.id);
        // Built from the intent described above, with an empty cover URL.
        org.robolectric.android.controller.ActivityController<ActivityLivingEnd> page =
                Robolectric.buildActivity(ActivityLivingEnd.class, intent);
        pages.add(page);
        ActivityLivingEnd end = page.setup().get();
        TextView coins = end.findViewById(R.id.tv_live_coins_value);
        // Income loads asynchronously, and the page must come to show 30.
        LiveRoomTest.until(() -> "30".contentEquals(coins.getText()), 5000);
        assertEquals("Anchor Twelve", ((TextView) end.findViewById(R.id.tv_name)).getText().toString());
    }

    /** The viewer opens the room and, once the anchor's name shows, the gift panel's Recharge, by finger. */
    private ActivityLivePlay rechargeFromTheGiftPanel(RoomSessionInfo room, String anchor) throws Exception {
        ActivityLivePlay play = open(room);
        untilAnchorShown(play, anchor);
        StartApp.tap(LiveRoomTest.content(play).findViewById(R.id.bn_to_gift));
        cn.cc.hi.live.ui.views.panel.ViewLiveGiftPanel gifts = dialog(play, cn.cc.hi.live.ui.views.panel.ViewLiveGiftPanel.class);
        // Uses StartApp.tap rather than performClick. The caller finds the dialog that Recharge
        // opens, because its type depends on the member's recharge setting.
        StartApp.tap(gifts.getDialog().getWindow().getDecorView().findViewById(R.id.tv_recharge));
        return play;
    }

    @Test
    public void aTopUpFromTheGiftPanelFailsWithoutTheStoreAndAddsNoCoins() throws Exception {
        StartApp.launch();
        StartApp.logIn("81233031", "Anchor Thirteen");
        RoomSessionInfo room = LiveRoomTest.goLive("Top-up time");
        StartApp.logIn("81233032", "Viewer Thirteen");
        // 5 coins is the balance the sheet must show both before and after the failed purchase.
        StartApp.server.grantCoins(Account.INSTANCE.getUserId(), 5);
        ActivityLivePlay play = rechargeFromTheGiftPanel(room, "Anchor Thirteen");

        cn.cc.hi.live.ui.views.panel.LiveRechargeDialog topUp = dialog(play, cn.cc.hi.live.ui.views.panel.LiveRechargeDialog.class);
        View sheet = topUp.getDialog().getWindow().getDecorView();
        RecyclerView packs = sheet.findViewById(R.id.recyclerView);
        // Three packs are expected in the sheet.
        LiveRoomTest.until(() -> packs.getAdapter().getItemCount() == 3, 5000);
        assertEquals("5", ((TextView) sheet.findViewById(R.id.tv_balance_value)).getText().toString());
        LiveRoomTest.texts(packs);
        // Buying the second pack ends in a failure toast, because no store service is present in
        // the test.
        packs.findViewHolderForAdapterPosition(1).itemView.performClick();
        String unavailable = play.getString(R.string.google_pay_service_unavailable);
        String noConnection = play.getString(R.string.google_pay_unable_to_connect);
        // Either of the two store messages passes: no service, or no connection.
        LiveRoomTest.until(() -> unavailable.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                || noConnection.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("5", ((TextView) sheet.findViewById(R.id.tv_balance_value)).getText().toString());
        // The server balance still holds 5, so nothing was credited.
        assertTrue(LiveRoomTest.giftsAnswer().contains("\"coin\":5"));
    }

    @Test
    public void aMemberWhoBuysByInvoiceTakesAPresetAndReachesTheInvoicePage() throws Exception {
        StartApp.launch();
        StartApp.logIn("81233041", "Anchor Fourteen");
        RoomSessionInfo room = LiveRoomTest.goLive("Invoice time");
        StartApp.logIn("81233042", "Viewer Fourteen");
        // The member's recharge type is set to 2 on the server.
        StartApp.server.setRechargeType(Account.INSTANCE.getUserId(), 2);
        // The same account logs in again after the server change. Recharge then opens the invoice
        // sheet instead of the pack list.
        StartApp.logIn("81233042", "Viewer Fourteen");
        ActivityLivePlay play = rechargeFromTheGiftPanel(room, "Anchor Fourteen");

        View sheet = dialog(play, cn.cc.hi.live.ui.views.panel.LiveXenditRechargeDialog.class).getDialog().getWindow().getDecorView();
        // Waits until a preset showing 200 is present, and taps it before confirming.
        StartApp.tap(StartApp.until(() -> StartApp.withText(sheet, "200")));
        StartApp.tap(sheet.findViewById(R.id.tv_recharge));
        // Confirming starts a web page, and until waits for the started intent.
        Intent invoice = StartApp.until(() -> Shadows.shadowOf(play).getNextStartedActivity());
        assertEquals(cn.cc.hi.ui.webview.WebActivity.class.getName(), invoice.getComponent().getClassName());
        cn.cc.jsbridge.WebRequest page = invoice.getParcelableExtra("web_data");
        // The web target must be an invoice path on the server's own address. The target doubles
        // as the failure message.
        assertTrue(page.target, page.target.startsWith("https://" + StartApp.server.address() + "/invoice/"));
    }

    @Test
    public void aViewerOfABannedRoomIsTakenToTheEndPage() throws Exception {
        StartApp.launch();
        StartApp.logIn("81233051", "Anchor Fourteen");
        RoomSessionInfo room = LiveRoomTest.goLive("Rule breaker");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        StartApp.logIn("81233052", "Viewer Fourteen");
        long viewer = Account.INSTANCE.getUserId();
        ActivityLivePlay play = open(room);
        // The viewer counts as joined only once the server's audience answer includes its id.
        LiveRoomTest.until(() -> LiveRoomTest.audience(room).contains("\"id\":" + viewer), 5000);

        // The ban carries a reason and the number 24, after which the page must finish on its own.
        StartApp.server.banRoom(room.session.id, "This live broke the rules", 24);
        LiveRoomTest.until(play::isFinishing, 5000);
        // The end page started must be the play end page, given the banned session's id as sid.
        Intent end = Shadows.shadowOf(play).getNextStartedActivity();
        assertEquals(ActivityLivePlayEnd.class.getName(), end.getComponent().getClassName());
        assertEquals(room.session.id, end.getLongExtra("sid", 0));
        // The banned room is also gone from the square list.
        assertFalse(LivePublishTest.square().contains("Rule breaker"));
    }

    @Test
    public void aViewerOfAnAnchorsOldSessionIsTakenToTheEndPageWhenTheAnchorGoesLiveAgain() throws Exception {
        StartApp.launch();
        String anchorToken = StartApp.logIn("81233061", "Anchor Again").token;
        RoomSessionInfo room = LiveRoomTest.goLive("First go");
        StartApp.logIn("81233062", "Viewer Again");
        long viewer = Account.INSTANCE.getUserId();
        ActivityLivePlay play = open(room);
        LiveRoomTest.until(() -> LiveRoomTest.audience(room).contains("\"id\":" + viewer), 5000);

        // the anchor's app, its live cut off, starts a new one
        JsonObject create = new JsonObject();
        create.addProperty("type", 1);
        create.addProperty("title", "Second go");
        // A new room is created with the anchor's token, as the anchor's app would after being cut
        // off. The viewer's page of the old session must then close.
        LivePublishTest.post("/room/create", anchorToken, create);
        LiveRoomTest.until(play::isFinishing, 5000);
        Intent end = Shadows.shadowOf(play).getNextStartedActivity();
        assertEquals(ActivityLivePlayEnd.class.getName(), end.getComponent().getClassName());
        // The end page names the old session, not the new one.
        assertEquals(room.session.id, end.getLongExtra("sid", 0));
    }

    @Test
    public void aViewerReportsTheAnchorFromTheAnchorsCard() throws Exception {
        StartApp.launch();
        StartApp.logIn("81233071", "Anchor Sixteen");
        RoomSessionInfo room = LiveRoomTest.goLive("Report me");
        StartApp.logIn("81233072", "Viewer Sixteen");
        ActivityLivePlay play = open(room);
        untilAnchorShown(play, "Anchor Sixteen");

        // Tapping the broadcaster area opens the anchor's own card.
        LiveRoomTest.content(play).findViewById(R.id.view_broadcaster).performClick();
        LiveUserInfoDetailView card = dialog(play, LiveUserInfoDetailView.class);
        View cardView = card.getDialog().getWindow().getDecorView();
        LiveRoomTest.until(() -> LiveRoomTest.texts(cardView).contains("Anchor Sixteen"), 5000);
        cardView.findViewById(R.id.bn_live_to_report).performClick();
        cn.cc.hi.live.ui.views.panel.LiveRoomReportDialog reasons = dialog(play, cn.cc.hi.live.ui.views.panel.LiveRoomReportDialog.class);
        RecyclerView rows = reasons.getDialog().getWindow().getDecorView().findViewById(R.id.recyclerView);
        LiveRoomTest.texts(rows);
        // Picking the first reason is enough to send the report.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        LiveRoomTest.until(() -> !StartApp.server.reports().isEmpty(), 5000);
        // The server records each report as its path followed by its body. This one must name the
        // anchor as uid and the session as sid.
        String report = StartApp.server.reports().get(0);
        assertTrue(report, report.startsWith("/room/report ") && report.contains("\"uid\":" + room.session.mid)
                && report.contains("\"sid\":" + room.session.id));
    }

    @Test
    public void aPaidRoomAsksForCoinsAndOpensOnceTheyArePaid() throws Exception {
        StartApp.launch();
        StartApp.logIn("81233081", "Anchor Paid");
        AtomicReference<Object> created = new AtomicReference<>();
        // Both callbacks store into one reference, so waitFor returns either the answer or the
        // error. An error makes the cast below fail the test.
        LiveConfigManager.createRoomApi().createRoom(2, "Paid show", "", 1, true, 10, 0).subscribe(created::set, created::set);
        RoomSessionInfo room = (RoomSessionInfo) StartApp.waitFor(created);
        AtomicReference<Object> started = new AtomicReference<>();
        LiveConfigManager.createRoomApi().startRoom(room.session.id, room.session.mid).subscribe(started::set, started::set);
        // The start is awaited before the viewer log-in replaces the anchor's account.
        StartApp.waitFor(started);
        StartApp.logIn("81233082", "Viewer Paid");

        // a tap on the room in the square asks for its price
        org.robolectric.android.controller.ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class);
        pages.add(page);
        FragmentActivity host = page.setup().get();
        cn.cc.hi.live.FragmentLiveSquare square = new cn.cc.hi.live.FragmentLiveSquare();
        // A bare FragmentActivity hosts the square. commitNow attaches it at once, so its view
        // exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();
        RecyclerView list = square.getView().findViewById(R.id.rv_live);
        // The adapter may not be set yet, so it is checked for null before the count. Exactly one
        // room, the paid one, is expected.
        LiveRoomTest.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 5000);
        LiveRoomTest.texts(list);
        // Child 0 is the single room's row.
        list.getChildAt(0).performClick();
        LiveRoomTest.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof cn.cc.hi.live.ui.widgets.ChargeDialog, 5000);
        View charge = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The charge dialog must show the price of 10.
        assertTrue(LiveRoomTest.texts(charge).contains("10"));
        // without coins the member is offered a top-up; with coins granted the room opens
        clickText(charge, host.getString(R.string.hi_live_charge_room_charge));
        // With no coins the charge ends in the insufficient-balance dialog, which is dismissed
        // before retrying.
        LiveRoomTest.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof cn.cc.hi.live.ui.widgets.InsufficientBalanceDialog, 5000);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // 15 coins are granted, and the 10-coin charge leaves 5, the balance checked at the end.
        StartApp.server.grantCoins(Account.INSTANCE.getUserId(), 15);
        clickText(charge, host.getString(R.string.hi_live_charge_room_charge));
        // peek does not consume the intent, so getNextStartedActivity below still returns it.
        LiveRoomTest.until(() -> Shadows.shadowOf(host).peekNextStartedActivity() != null, 5000);
        Intent opened = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityLivePlay.class.getName(), opened.getComponent().getClassName());
        // The room page is started with the paid session's id.
        assertEquals(room.session.id, opened.getLongExtra("id", 0));
        assertTrue(LiveRoomTest.giftsAnswer().contains("\"coin\":5"));
    }

    @Test
    public void aPaidRoomsLinkHandedToTheMainScreenAsksForCoinsAndOpensTheRoomOnceTheyArePaid() throws Exception {
        StartApp.launch();
        StartApp.logIn("81233101", "Anchor Link");
        // The 10 passed here is the charge: 15 granted coins minus 10 leaves the 5 checked at the
        // end.
        RoomSessionInfo room = LiveRoomTest.goLive("Paid link", 2, 10);
        StartApp.logIn("81233102", "Viewer Link");
        StartApp.server.grantCoins(Account.INSTANCE.getUserId(), 15);
        // the main screen is handed the room's link, as a push notice hands it on
        android.app.Activity main = StartApp.start(new Intent(RuntimeEnvironment.getApplication(), cn.cc.hi.ui.main.MainActivity.class)
                .putExtra("key_url_string", "https://service.example/liveroom?id=" + room.session.id
                        + "&mid=" + room.session.mid + "&type=2"));
        // (the main screen's own web notice may open above it)
        android.app.Dialog charge = StartApp.until(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof cn.cc.hi.live.ui.widgets.ChargeDialog).findFirst().orElse(null));
        // The charge button is found by its text inside the charge dialog and tapped.
        StartApp.tap(StartApp.withText(charge.getWindow().getDecorView(), main.getString(R.string.hi_live_charge_room_charge)));
        LiveRoomTest.until(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 5000);
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityLivePlay.class.getName(), opened.getComponent().getClassName());
        assertEquals(room.session.id, opened.getLongExtra("id", 0));
        assertTrue(LiveRoomTest.giftsAnswer().contains("\"coin\":5"));
    }

    @Test
    public void aMemberWithTooFewCoinsWatchesAPaidRoomByItsLinkForHisFreeTimeThenIsShownOut() throws Exception {
        // Phones 81233131 and 81233132 are used, and the viewer gets 3 coins, below the 50-coin
        // price.
        ActivityLivePlay play = openPaidRoomByLink("8123313", 3);
        // the notice names the free time; before it runs out, the countdown asks the price
        LiveRoomTest.until(() -> countdown(play).contains("You can watch for free for 1min"), 5000);
        // After 35 seconds the countdown shows the remaining seconds and the price 50.
        StartApp.server.passTime(35);
        // (?s) lets the trailing .* cross line breaks after the price line.
        LiveRoomTest.until(() -> countdown(play).matches("(?s)You can watch for free for \\d+s\\. Pay to keep watching\\.\n50\n.*"), 5000);
        // 25 more seconds make 35 + 25 = 60 since the join, the full free minute, so the page
        // finishes.
        StartApp.server.passTime(25);
        LiveRoomTest.until(play::isFinishing, 5000);
        // The kick-out page is built from the intent the room page started, and it must show the
        // 50-coin price.
        ChargeRoomKickOutDialogActivity out = open(ChargeRoomKickOutDialogActivity.class, Shadows.shadowOf(play).getNextStartedActivity());
        assertEquals("50", ((TextView) out.findViewById(R.id.tv_price)).getText().toString());
        // The viewer's 3 coins are untouched.
        assertTrue(LiveRoomTest.giftsAnswer().contains("\"coin\":3"));
    }

    @Test
    public void aMemberWhoPaysFromAPaidRoomsCountdownStaysInIt() throws Exception {
        // With 80 coins, paying the 50-coin price leaves 30, the balance awaited below.
        ActivityLivePlay play = openPaidRoomByLink("8123314", 80);
        StartApp.server.passTime(35);
        LiveRoomTest.until(() -> countdown(play).contains("\n50\n"), 5000);
        // The confirm button is looked up on the dialog itself, not on the activity.
        StartApp.tap(dialog(play, ChargeRoomCountDownDialog.class).getDialog().findViewById(R.id.dialog_confirm));
        LiveRoomTest.until(() -> LiveRoomTest.giftsAnswer().contains("\"coin\":30"), 5000);
        // 30 more seconds take the viewer to 35 + 30 = 65 seconds, past the free minute. Having
        // paid, the page must not finish once idle work has run.
        StartApp.server.passTime(30);
        StartApp.idle();
        assertFalse(play.isFinishing());
    }

    /**
     * A member with the coins given opens a paid room (50 coins, live for a minute) by its link
     * (anchor and member: the phone numbers ending 1 and 2), and joins it.
     */
    private ActivityLivePlay openPaidRoomByLink(String phones, long coins) throws Exception {
        // launch returns the activity the link is opened from.
        android.app.Activity from = StartApp.launch();
        StartApp.logIn(phones + "1", "Anchor Paid");
        RoomSessionInfo room = LiveRoomTest.goLive("Paid show", 2, 50);
        // The room is live for 60 seconds before the viewer arrives. Callers still need a further
        // 35 + 25 seconds to end the viewer's free time.
        StartApp.server.passTime(60);
        StartApp.logIn(phones + "2", "Viewer Paid");
        long viewer = Account.INSTANCE.getUserId();
        StartApp.server.grantCoins(viewer, coins);
        // The router must accept the hilive link and return true. The intent it starts is then
        // built as the room page.
        assertTrue(cn.cc.hi.util.route.UrlRouter.openUrl(from, "hilive://live/roomdetail?sid=" + room.session.id, "other"));
        ActivityLivePlay play = open(ActivityLivePlay.class, Shadows.shadowOf(from).getNextStartedActivity());
        // Returns only once the server lists the viewer in the audience, so the callers' passTime
        // counts from the join.
        LiveRoomTest.until(() -> LiveRoomTest.audience(room).contains("\"id\":" + viewer), 5000);
        return play;
    }

    /** The texts of the paid room's notice or countdown that the page shows; empty when none. */
    private static String countdown(ActivityLivePlay play) {
        // Scans the page's fragments for a countdown dialog whose Dialog exists. The empty string
        // makes contains and matches fail, so the caller's until keeps polling.
        for (Fragment f : play.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChargeRoomCountDownDialog && ((DialogFragment) f).getDialog() != null) {
                return LiveRoomTest.texts(((DialogFragment) f).getDialog().getWindow().getDecorView());
            }
        }
        return "";
    }

    @Test
    public void theRoomMenuShowsTheRoomsActivities() throws Exception {
        StartApp.launch();
        StartApp.logIn("81233091", "Anchor Menu");
        RoomSessionInfo room = LiveRoomTest.goLive("Menu night");
        StartApp.logIn("81233092", "Viewer Menu");
        ActivityLivePlay play = open(room);
        View more = LiveRoomTest.content(play).findViewById(R.id.bn_to_more_viewer);
        // The more button is awaited visible before it is tapped.
        LiveRoomTest.until(() -> more.getVisibility() == View.VISIBLE, 5000);
        more.performClick();
        cn.cc.hi.live.ui.widgets.InteractionMenuDialog menu = dialog(play, cn.cc.hi.live.ui.widgets.InteractionMenuDialog.class);
        View items = menu.getDialog().getWindow().getDecorView();
        // Menu items arrive asynchronously, and both activity names must be listed.
        LiveRoomTest.until(() -> LiveRoomTest.texts(items).contains("Fans ranking"), 5000);
        assertTrue(LiveRoomTest.texts(items).contains("Top gifters"));
    }

    @Test
    public void aViewerSharesTheRoomByCopyingItsLink() throws Exception {
        StartApp.launch();
        String anchorToken = StartApp.logIn("81233101", "Anchor Share").token;
        RoomSessionInfo room = LiveRoomTest.goLive("Share me");
        // The anchor also joins as a peer, so it receives what the room is told when the link is
        // shared.
        LiveRoomTest.Peer anchor = new LiveRoomTest.Peer(anchorToken, room.session.id, 1);
        StartApp.logIn("81233102", "Viewer Share");
        ActivityLivePlay play = open(room);
        untilAnchorShown(play, "Anchor Share");

        LiveRoomTest.content(play).findViewById(R.id.bn_to_share_viewer).performClick();
        cn.cc.hi.widget.dialog.AnimatedOptionSheet sheet = dialog(play, cn.cc.hi.widget.dialog.AnimatedOptionSheet.class);
        View options = sheet.getDialog().getWindow().getDecorView();
        // The first option row must hold four options in this order, each label followed by a line
        // break.
        assertEquals("WhatsApp\nFacebook\nCopy link\nMore apps\n", LiveRoomTest.texts(options.findViewById(R.id.first_option_layout)));
        // clickText climbs from the label to its clickable item.
        clickText(options, "Copy link");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) play.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Copying is awaited through the clipboard, and the copied link must carry the session id
        // as sid.
        LiveRoomTest.until(() -> clipboard.hasPrimaryClip(), 5000);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("sid=" + room.session.id));
        // the room is told who shared it
        assertEquals(Account.INSTANCE.getUserId(), anchor.next(803).getAsJsonObject("data").getAsJsonObject("member").get("id").getAsLong());
    }

    @Test
    public void anAnchorMutesMakesAnAdminAndKicksAViewerFromTheirCard() throws Exception {
        StartApp.launch();
        // The viewer logs in first so its token and id are known. The anchor logs in last and
        // publishes.
        String viewerToken = StartApp.logIn("81233111", "Viewer Card").token;
        long viewer = Account.INSTANCE.getUserId();
        StartApp.logIn("81233112", "Anchor Card");
        // The same pages list is handed over, so the publish page it builds can be closed with the
        // others.
        ActivityLivePublish publish = LivePkTest.publish(pages, "Card night");
        // The viewer joins the anchor's session through a peer, which also receives the room
        // messages checked below.
        LiveRoomTest.Peer member = new LiveRoomTest.Peer(viewerToken, LivePkTest.sid(publish), 0);
        View panel = LivePkTest.panel(publish);
        panel.findViewById(R.id.view_live_room_viewers).findViewById(R.id.iv_users).performClick();
        RecyclerView rows = dialog(publish, LiveAudiencesDialog.class).getDialog().getWindow().getDecorView().findViewById(R.id.rv_audiences);
        LiveRoomTest.until(() -> LiveRoomTest.texts(rows).contains("Viewer Card"), 5000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        View card = dialog(publish, LiveUserInfoDetailView.class).getDialog().getWindow().getDecorView();
        View manage = card.findViewById(R.id.bn_live_to_manage);
        // The manage button is awaited visible before use.
        LiveRoomTest.until(() -> manage.getVisibility() == View.VISIBLE, 5000);

        manage.performClick();
        dialog(publish, cn.cc.hi.live.ui.views.panel.LiveRoomManageDialog.class).getDialog().getWindow().getDecorView()
                .findViewById(R.id.tv_mute).performClick();
        // Each step is confirmed by the peer's next message of the given code carrying the
        // viewer's id.
        assertEquals(viewer, member.next(600).getAsJsonObject("data").getAsJsonObject("op_member").get("id").getAsLong());
        // The mute also appears in the anchor's bullet chat. (?s) and \s+ allow line breaks and
        // spacing around the name.
        LiveRoomTest.until(() -> LiveRoomTest.texts(panel.findViewById(R.id.view_live_bullets))
                .matches("(?s).*Viewer Card\\s+was muted by Anchor Card.*"), 5000);
        // The admin switch sits on the card itself, not in the manage dialog.
        card.findViewById(R.id.bn_live_manage_op_manager_switch).performClick();
        assertEquals(viewer, member.next(601).getAsJsonObject("data").getAsJsonObject("member").get("id").getAsLong());
        manage.performClick();
        // 600 ms of looper time pass before the manage dialog is read again for the kick-out.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        dialog(publish, cn.cc.hi.live.ui.views.panel.LiveRoomManageDialog.class).getDialog().getWindow().getDecorView()
                .findViewById(R.id.tv_kick_out).performClick();
        // The kick-out message names the member under tmid.
        assertEquals(viewer, member.next(817).getAsJsonObject("data").get("tmid").getAsLong());
    }

    @Test
    public void giftsOfManyCoinsPlayTheirAnimationsInTheGiftChannels() throws Exception {
        StartApp.launch();
        String giverToken = StartApp.logIn("81233121", "Big Giver").token;
        // 110 coins are exactly enough for one 10-coin and one 100-coin gift.
        StartApp.server.grantCoins(Account.INSTANCE.getUserId(), 110);
        StartApp.logIn("81233122", "Anchor Gifts");
        RoomSessionInfo room = LiveRoomTest.goLive("Big gifts");
        StartApp.logIn("81233123", "Viewer Gifts");
        ActivityLivePlay play = open(room);
        untilAnchorShown(play, "Anchor Gifts");
        // Both gifts are sent with the giver's token while this page watches as a third account.
        for (String gift : new String[] {"2", "3"}) {
            JsonObject send = new JsonObject();
            send.addProperty("sid", room.session.id);
            send.addProperty("gift_id", gift);
            LivePublishTest.post("/room/send_gift", giverToken, send);
        }
        // 10 and 100 coins: the gift channel plays each one's animation (one missing fails on the main thread)
        View channels = LiveRoomTest.content(play).findViewById(R.id.view_small_gift_channel_0).getParent() instanceof View
                ? (View) LiveRoomTest.content(play).findViewById(R.id.view_small_gift_channel_0).getParent() : null;
        // Each gift's name must appear under the channels' parent view. 500 ms of looper time then
        // run before the next gift is awaited.
        for (String gift : new String[] {"Heart", "Crown"}) {
            LiveRoomTest.until(() -> LiveRoomTest.texts(channels).contains(gift), 10000);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
    }

    /** Clicks the view under root that shows the given text. */
    static void clickText(View root, String text) {
        // Walks the tree depth first and clicks every TextView whose text matches, so a text shown
        // twice is clicked twice.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            // an option's label sits in its clickable item
            View clicked = root;
            // Climbs to the nearest view that has a click listener. If none does, the top of the
            // tree is clicked anyway.
            while (!clicked.hasOnClickListeners() && clicked.getParent() instanceof View) {
                clicked = (View) clicked.getParent();
            }
            clicked.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            // Children are searched in order even after a match.
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void aViewerLeavingAfterTwoMinutesIsAskedToFollowTheAnchorWithTheirAvatar() throws Exception {
        StartApp.launch();
        StartApp.logIn("81233201", "Anchor Leave");
        RoomSessionInfo room = LiveRoomTest.goLive("Leave it");
        StartApp.logIn("81233202", "Viewer Leave");
        ActivityLivePlay play = open(room);
        untilAnchorShown(play, "Anchor Leave");
        // two minutes in the room
        ReflectionHelpers.setField(play, "enterTime", System.currentTimeMillis() - 2 * 60 * 1000);

        // Leaving by back opens the follow prompt instead of closing the page.
        play.onBackPressed();
        View ask = dialog(play, LivePlayFollowDialog.class).getDialog().getWindow().getDecorView();
        SimpleDraweeView avatar = ask.findViewById(R.id.sdv_avatar);
        // Waits until the avatar is shown and laid out with a width before its image controller is
        // checked.
        StartApp.until(() -> avatar.isShown() && avatar.getWidth() > 0 ? avatar : null);
        assertNotNull(avatar.getController());
        assertTrue(LiveRoomTest.texts(ask).contains(play.getString(R.string.live_follow_and_leave)));
    }

    /** Waits until the room page shows the anchor's name. */
    private static void untilAnchorShown(ActivityLivePlay play, String anchor) throws Exception {
        // Reads label_username in the room content. The name arrives after loading, so until polls
        // with a 5000 limit.
        TextView anchorName = LiveRoomTest.content(play).findViewById(R.id.label_username);
        LiveRoomTest.until(() -> anchor.contentEquals(anchorName.getText()), 5000);
    }

    /** The dialog fragment of the given type once the page shows it. */
    static <T extends DialogFragment> T dialog(FragmentActivity page, Class<T> type) throws Exception {
        // Up to 100 rounds, each running 50 ms of main-looper time and sleeping 10 ms of real
        // time, about 5 s of looper time before the AssertionError.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its Dialog exists, so one still being created is
                // passed over until a later round.
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) {
                    return type.cast(f);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The logged-in anchor's blocked words, as the app asks for them. */
    static String sensitiveList() throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        // Sends an empty request body through the room API's service, and both the result and any
        // error go into got.
        LiveConfigManager.createRoomApi().service.getSensitiveTexts(new com.alibaba.fastjson.JSONObject())
                .subscribe(got::set, got::set);
        // The answer is serialized with fastjson so callers can search its text, for example for
        // "sensitive_text":"spam". An error is serialized the same way.
        return com.alibaba.fastjson.JSON.toJSONString(StartApp.waitFor(got));
    }
}
