/*
 * Drives the chat screens end to end under Robolectric, with StartApp.server answering the app's
 * requests. Members are made by logging in with a phone number, and the member logged in last is
 * the one who acts. A chat is opened through ChatNavigator, and the intent it starts is built by
 * hand into a ChatActivity. Messages are typed and sent, then another member logs in, and sync()
 * stores his sessions so PushSessionHelper can be checked. Every screen built by open() is kept in
 * the static opened list until close() or the @After method pauses, stops and destroys it. Waiting
 * goes through StartApp.until, given lambdas that return null while not ready and a value once
 * done.
 */
package cn.cc.hi.ui.message;

import static cn.cc.hi.StartApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.push.PushSessionStore;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.ui.message.adapter.ChatMessageAdapter;
import cn.cc.hi.ui.message.holder.ImageHolder;
import cn.cc.hi.ui.message.manager.ChatNavigator;
import cn.cc.hi.ui.message.notification.MessageSessionHandler;
import cn.cc.hi.ui.message.notifypager.notifyholders.FeedbackNotifyHolder;
import cn.cc.hi.ui.notification.NotificationActivity;
import cn.cc.hi.ui.preview.GPreviewActivity;

import cn.cc.hi.push.model.PushPlaceholder;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ResultItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatTest {
    /**
     * Phone numbers for the first test only; every other test passes its own literal numbers to
     * member() and aliceWritesToBob.
     */
    private static final String BOB = "81230001";
    private static final String ALICE = "81230002";

    @Test
    public void aMessageSentInAChatReachesTheOtherMember() throws Exception {
        // The activity launch returns is the one every openChat and sessionList call navigates
        // from.
        Activity shown = StartApp.launch();
        MemberInfoBean bob = member(BOB, "Bob");
        // member() logs in, so Alice is now the logged-in member and the chat below is hers with
        // Bob. Only her id is kept, because it is the key of Bob's session with her.
        long alice = member(ALICE, "Alice").id;

        ChatActivity chat = openChat(shown, bob);
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        say(chat, "Hi Bob");
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // The newest message is the last child of the list.
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Hi Bob", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // Sent: no progress, no resend mark.
        assertEquals(View.GONE, row.findViewById(R.id.progres).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.resend).getVisibility());

        // Bob opens the app on his phone: the app syncs his sessions as it does on entering.
        close(chat);
        // The chat is closed first so it stops listening for log-ins; the main looper then runs
        // half a second before Bob logs in.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        StartApp.logIn(BOB, "Bob");
        sync();
        // Bob's session is looked up by the other member's id; unread is 1 because Alice sent one
        // message.
        XSession session = PushSessionHelper.getSession(1, alice);
        assertEquals("Hi Bob", session.x_msg.content);
        assertEquals(1, session.unread);
    }

    @Test
    public void theSessionListShowsTheLastMessageWithItsUnreadCount() throws Exception {
        Activity shown = StartApp.launch();
        // aliceWritesToBob returns with Bob logged in and his sessions already synced and stored.
        aliceWritesToBob(shown, "81230011", "81230012", "See you at six");

        // sessionList waits until the adapter holds exactly this many rows, here Alice's one
        // session.
        RecyclerView list = sessionList(shown, 1);
        View row = list.getChildAt(0);
        assertEquals("See you at six", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.crumb)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.crumb).getVisibility());
    }

    @Test
    public void openingASessionFromTheListMarksItReadOnTheServer() throws Exception {
        Activity shown = StartApp.launch();
        long alice = aliceWritesToBob(shown, "81230021", "81230022", "Are you there?");

        RecyclerView list = sessionList(shown, 1);
        // Clicking the row starts a ChatActivity whose "session" extra carries Alice's id as
        // x_sid.
        list.getChildAt(0).performClick();
        Intent started = Shadows.shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(alice, ((XSession) started.getParcelableExtra("session")).x_sid);

        // Synced again from the server, the session stays read.
        until(() -> {
            // Each poll syncs afresh, so the check passes only once the server itself reports the
            // session with no unread messages.
            sync();
            return PushSessionHelper.getSession(1, alice).unread == 0 ? Boolean.TRUE : null;
        });
    }

    @Test
    public void deletingASessionRemovesItHereAndHidesItOnTheServer() throws Exception {
        Activity shown = StartApp.launch();
        long alice = aliceWritesToBob(shown, "81230031", "81230032", "Delete me");

        RecyclerView list = sessionList(shown, 1);
        // A long press opens a popup menu in its own window; position 0 is the entry this test
        // uses to delete.
        list.getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        clickMenuItem((Activity) list.getContext(), 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The row leaves the adapter and the local store at once, before any sync.
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(PushSessionHelper.getSession(1, alice));

        // The list comes back empty when opened again, also after a sync with the server.
        close(listScreen);
        // Syncing repeats until the server no longer returns the session, so a local-only deletion
        // would keep this loop waiting.
        until(() -> {
            sync();
            return PushSessionHelper.getSession(1, alice) == null ? Boolean.TRUE : null;
        });
        // Opening the list again and waiting for zero rows checks that nothing comes back.
        sessionList(shown, 0);
    }

    @Test
    public void deletingAMessageInAChatHidesItOnTheServer() throws Exception {
        Activity shown = StartApp.launch();
        MemberInfoBean bob = member("81230041", "Bob");
        member("81230042", "Alice");
        // Alice was logged in last, so she writes both messages.
        ChatActivity chat = openChat(shown, bob);
        say(chat, "First");
        say(chat, "Second, sent by mistake");

        RecyclerView list = chat.findViewById(R.id.recycler_view);
        View second = list.getChildAt(1).findViewById(R.id.content);
        long now = SystemClock.uptimeMillis();
        // A press with no release, followed by a second of looper time, brings up the message menu
        // dialog that the next lines read.
        second.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The first child of the dialog's container is the entry that deletes the message.
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.container);
        menu.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Only "First" is left in the chat.
        assertEquals(1, list.getAdapter().getItemCount());

        // Synced from the server, the chat's last message is the first one again.
        until(() -> {
            sync();
            // Alice is still logged in, so this is her session with Bob, keyed by his id.
            return "First".equals(PushSessionHelper.getSession(1, bob.id).x_msg.content) ? Boolean.TRUE : null;
        });
    }

    @Test
    public void theNotificationCentreShowsTheUnreadChatCount() throws Exception {
        Activity shown = StartApp.launch();
        aliceWritesToBob(shown, "81230051", "81230052", "Hello");

        // The centre is built with no intent; get() gives the activity itself.
        Activity centre = open(NotificationActivity.class, null).get();
        RecyclerView list = centre.findViewById(R.id.recycler);
        // The list's rows may not be laid out yet, so until retries until a child whose holder is
        // a FeedbackNotifyHolder appears.
        View row = until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildViewHolder(list.getChildAt(i)) instanceof FeedbackNotifyHolder) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        TextView badge = row.findViewById(R.id.crumb_offical);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        // The row's text is the format string filled in with the app's name.
        assertEquals(centre.getString(R.string.session_title_feedback_hasnew, centre.getString(R.string.app_name)),
                ((TextView) row.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aMemberBlockedFromTheChatListGetsNoMoreMessagesFromTheSender() throws Exception {
        Activity shown = StartApp.launch();
        aliceWritesToBob(shown, "81230061", "81230062", "Hi");
        // me() snapshots Bob, who is logged in after aliceWritesToBob, for Alice to write to
        // later.
        MemberInfoBean bob = me();

        RecyclerView list = sessionList(shown, 1);
        list.getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Position 1 of the session menu is the block entry; it opens a dialog that must be
        // confirmed.
        clickMenuItem((Activity) list.getContext(), 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The blocked session is dropped from the list once the server has answered.
        until(() -> list.getAdapter().getItemCount() == 0 ? list : null);

        // Alice's next message is refused by the server: the row offers to send it again.
        close(listScreen);
        // Alice logs back in and opens a chat with the Bob snapshot taken above.
        StartApp.logIn("81230062", "Alice");
        ChatActivity chat = openChat(shown, bob);
        say(chat, "Hello?");
        RecyclerView rows = chat.findViewById(R.id.recycler_view);
        View row = rows.getChildAt(rows.getChildCount() - 1);
        // The refused message ends with its resend mark shown and no progress.
        assertEquals(View.VISIBLE, row.findViewById(R.id.resend).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.progres).getVisibility());
    }

    @Test
    public void aTextAnImageAndAVoiceClipSentByOneMemberShowInTheOtherMembersChat() throws Exception {
        Activity shown = StartApp.launch();
        MemberInfoBean bob = member("81230071", "Bob");
        MemberInfoBean alice = member("81230072", "Alice");
        ChatActivity chat = openChat(shown, bob);
        // This text becomes the first of the three messages Bob checks at the end.
        say(chat, "Look");

        // An image picked in the media picker.
        chat.findViewById(R.id.chat_image).performClick();
        // Tapping the image button starts the picker; its intent is kept so a result can be
        // returned to it.
        Intent picker = Shadows.shadowOf(chat).getNextStartedActivity();
        File png = new File(chat.getCacheDir(), "view.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ResultItem> picked = new ArrayList<>();
        // The item's 40 by 30 size matches the bitmap written just above.
        picked.add(new ResultItem(1, png.getPath(), "image/png", null, 40, 30));
        Shadows.shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, picked));
        // 2 is the vote value this test expects for the image message, and 3 below for the voice
        // clip.
        sent(chat, 2);

        // A voice clip: the button held for some seconds, the microphone giving silence.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Each read waits 20 ms and reports the whole buffer as read without writing to it; an
        // interrupted read reports 0 bytes.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        View voice = chat.findViewById(R.id.chat_voice);
        // Its first send fails; the row's resend mark sends it again.
        StartApp.server.failNext("/s/chat/say");
        touch(voice, MotionEvent.ACTION_DOWN);
        // 3.1 seconds of looper time between press and release is how long the button is held.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        touch(voice, MotionEvent.ACTION_UP);
        RecyclerView mine = chat.findViewById(R.id.recycler_view);
        ChatMessageAdapter adapter = (ChatMessageAdapter) mine.getAdapter();
        // A review of 2 is the value the last message takes after the failed send.
        until(() -> adapter.getMessages().getLast().review == 2 ? adapter : null);
        // The recording is over: the audio focus goes back to the other apps.
        assertNotNull(Shadows.shadowOf(chat.getApplication().getSystemService(AudioManager.class))
                .getLastAbandonedAudioFocusListener());
        // Idling lets the row draw its resend mark before it is tapped.
        StartApp.idle();
        View resend = mine.getChildAt(mine.getChildCount() - 1).findViewById(R.id.resend);
        StartApp.tap(resend);
        // Waits until the resent clip has vote 3 and review 0.
        sent(chat, 3);
        StartApp.idle();
        assertEquals(View.GONE, resend.getVisibility());
        // The clip's title is JSON whose "dur" and "uri" are compared below with what Bob's chat
        // shows and plays.
        String clip = adapter.getMessages().getLast().title;
        close(chat);

        // Bob opens the chat: the conversation is loaded from the server.
        StartApp.logIn("81230071", "Bob");
        // Bob opens his chat with Alice, which loads the conversation from the server.
        ChatActivity his = openChat(shown, alice);
        RecyclerView list = his.findViewById(R.id.recycler_view);
        // Bob's list has four children, with the three sent messages at positions 1 to 3.
        until(() -> list.getChildCount() == 4 ? list : null);
        assertEquals("Look", ((TextView) list.getChildAt(1).findViewById(R.id.content)).getText().toString());
        assertTrue(list.getChildViewHolder(list.getChildAt(2)) instanceof ImageHolder);
        // The duration shows as the number followed by a double quote, so a "dur" of 3 reads 3".
        assertEquals(new JSONObject(clip).getInt("dur") + "\"",
                ((TextView) list.getChildAt(3).findViewById(R.id.duration)).getText().toString());

        // A tap on the image opens the preview; a tap on the clip plays it.
        list.getChildAt(2).findViewById(R.id.image).performClick();
        assertEquals(GPreviewActivity.class.getName(),
                Shadows.shadowOf(his).getNextStartedActivity().getComponent().getClassName());
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        // Every media source reports a 2000 ms length, and the listener keeps the shadow of the
        // player the app creates.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player.set(shadow));
        list.getChildAt(3).findViewById(R.id.container).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.get().getState());
        // The clip is played from the "uri" stored in its title.
        assertEquals(DataSource.toDataSource(new JSONObject(clip).getString("uri")), player.get().getDataSource());
    }

    @Test
    public void aMessageArrivingWhileTheChatIsOpenShowsAfterTheChatSync() throws Exception {
        Activity shown = StartApp.launch();
        MemberInfoBean alice = member("81230091", "Alice");
        MemberInfoBean bob = member("81230092", "Bob");
        // Bob was logged in last, so he opens his chat with Alice and leaves it open while she
        // writes.
        ChatActivity his = openChat(shown, alice);
        // (each log-in waits until the open chat has drawn what it loaded: a pending frame holds
        // back the main looper)
        StartApp.idle();
        StartApp.logIn("81230091", "Alice");
        ChatActivity hers = openChat(shown, bob);
        // Alice's chat with Bob is closed right after sending, so only Bob's chat stays open.
        say(hers, "Still there?");
        close(hers);

        StartApp.idle();
        StartApp.logIn("81230092", "Bob");
        // Bob syncs while his chat is still open; the row is expected to appear there without
        // reopening it.
        sync();
        RecyclerView list = his.findViewById(R.id.recycler_view);
        ChatMessageAdapter adapter = (ChatMessageAdapter) list.getAdapter();
        // The adapter gets its data before the list lays it out, so the two are awaited one after
        // the other.
        until(() -> adapter.getItemCount() > 0 ? adapter : null);
        View row = until(() -> list.getChildCount() > 0 ? list.getChildAt(list.getChildCount() - 1) : null);
        assertEquals("Still there?", ((TextView) row.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void theOfficialChatOpensWithTheServersMemberOne() throws Exception {
        Activity shown = StartApp.launch();
        member("81230101", "Bob");
        // The helper starts the chat itself; the loop skips any other started activity until one
        // is a ChatActivity.
        MessageSessionHandler.getInstance().openOfficialChat(shown);
        Intent started = until(() -> {
            Intent next = Shadows.shadowOf(shown).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(ChatActivity.class.getName()) ? next : null;
        });
        XSession session = started.getParcelableExtra("session");
        // The official chat is the server's member with id 1, named "Official".
        assertEquals(1, session.x_sid);
        assertEquals("Official", session.x_other.name);
    }

    // ---- helpers ----

    /**
     * Alice (a new member) writes to Bob (a new member) from the chat screen; then Bob is logged
     * in and his sessions synced as on entering the app. Returns Alice's id.
     */
    private static long aliceWritesToBob(Activity shown, String bobPhone, String alicePhone, String text)
            throws Exception {
        // Bob is made first and Alice second, so Alice is logged in when the chat opens.
        MemberInfoBean bob = member(bobPhone, "Bob");
        long alice = member(alicePhone, "Alice").id;
        ChatActivity chat = openChat(shown, bob);
        say(chat, text);
        close(chat);
        // The chat is closed and the looper run before Bob logs in, as in the first test.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        StartApp.logIn(bobPhone, "Bob");
        sync();
        // Fails at once if the sync did not store Bob's session with Alice.
        assertNotNull(PushSessionHelper.getSession(1, alice));
        return alice;
    }

    private static ActivityController<NotifyClassificationActivity> listScreen;
    /**
     * Static, so it is shared by all tests in the class; closeScreens empties it after each one.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private static <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
        // setup() takes the activity through create, start and resume before it is recorded.
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen;
    }

    /** Closes the screen as leaving it does, so it no longer listens for log-ins and events. */
    private static void close(ActivityController<?> screen) {
        // remove returns false for a screen already closed, so closing one twice tears it down
        // only once.
        if (opened.remove(screen)) {
            screen.pause().stop().destroy();
        }
    }

    private static void close(Activity activity) {
        // Iterates over a copy because close removes entries from opened.
        for (ActivityController<?> screen : new ArrayList<>(opened)) {
            if (screen.get() == activity) {
                close(screen);
            }
        }
    }

    @After
    public void closeScreens() {
        // Closes the newest screen first; each close removes its entry, so the loop ends once the
        // list is empty.
        while (!opened.isEmpty()) {
            close(opened.get(opened.size() - 1));
        }
    }

    /** The chat list as NotifyClassificationActivity shows it for type 2 (chats), once it has the rows. */
    private static RecyclerView sessionList(Activity from, int rows) throws Exception {
        // Under Robolectric, start only records the intent, so it is taken back and built into a
        // screen here.
        NotifyClassificationActivity.start(from, 2);
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        listScreen = open(NotifyClassificationActivity.class, started);
        Activity screen = listScreen.get();
        // The looper runs before the list is read, and again after the count matches, so the rows
        // are laid out for the caller.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView list = screen.findViewById(R.id.rv_chat_session_list);
        until(() -> list.getAdapter().getItemCount() == rows ? list : null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list;
    }

    /** Taps the item at the position in the popup menu the screen shows. */
    private static void clickMenuItem(Activity screen, int position) {
        // The popup is the newest view in the window manager; its ListView is found by a
        // depth-first search.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        ListView menu = findList(windows.get(windows.size() - 1));
        // The item view is built from the adapter and passed in, as a real tap on the row would
        // supply it.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position,
                menu.getAdapter().getItemId(position));
    }

    /**
     * Depth-first search that returns the first ListView under the view, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Syncs the member's sessions as the app does on entering, and waits until they are stored. */
    private static void sync() throws Exception {
        // The subscriber is registered before the sync starts so its event cannot be missed, and
        // it is unregistered even if waiting throws.
        Synced synced = new Synced();
        EventBus.getDefault().register(synced);
        try {
            PushSessionStore.getInstance().start();
            until(() -> synced.done ? Boolean.TRUE : null);
        } finally {
            EventBus.getDefault().unregister(synced);
        }
    }

    /**
     * EventBus calls onSynced for each PushPlaceholder posted while it is registered; done is
     * volatile because it may be set on the posting thread and read by the polling one.
     */
    public static class Synced {
        volatile boolean done;

        @Subscribe
        public void onSynced(PushPlaceholder placeholder) {
            done = true;
        }
    }

    /** Logs the number in (a new member the first time) and returns the member as the app holds it. */
    private static MemberInfoBean member(String phone, String nick) throws Exception {
        // The first log-in with a number creates that member.
        StartApp.logIn(phone, nick);
        return me();
    }

    /** The logged-in member as the app holds it. */
    private static MemberInfoBean me() {
        // Copies four fields into a new bean, so the result keeps these values whatever the
        // account holds after later log-ins.
        MemberInfoBean me = Account.INSTANCE.getMemberInfo();
        MemberInfoBean copy = new MemberInfoBean();
        copy.id = me.id;
        copy.nickName = me.nickName;
        copy.avatarId = me.avatarId;
        copy.gender = me.gender;
        return copy;
    }

    private static ChatActivity openChat(Activity from, MemberInfoBean other) {
        // The navigator only records the intent here; it is taken and built into the ChatActivity
        // that is returned.
        ChatNavigator.openChat(from, other, false);
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        return open(ChatActivity.class, started).get();
    }

    /** Types the text, taps send and waits until the server has answered. */
    private static void say(ChatActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.input)).setText(text);
        chat.findViewById(R.id.send).performClick();
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        ChatMessageAdapter adapter = (ChatMessageAdapter) list.getAdapter();
        // Waits until the last message's review is no longer 1, then runs the looper so its row is
        // drawn.
        until(() -> adapter.getMessages().getLast().review != 1 ? adapter : null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Waits until the chat's last message has the type and the server has taken it. */
    private static void sent(ChatActivity chat, int type) throws Exception {
        ChatMessageAdapter adapter = (ChatMessageAdapter) ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter();
        // Both the last message's type and its review state must match before the wait ends.
        until(() -> adapter.getMessages().getLast().vote == type && adapter.getMessages().getLast().review == 0 ? adapter : null);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The event's down time and event time are the same; it lands at point (5, 5) of the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }
}
