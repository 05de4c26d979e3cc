package cn.cc.hi.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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
import cn.cc.hi.ui.message.manager.ChatNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatTest {
    private static final String BOB = "81230001";
    private static final String ALICE = "81230002";

    @Test
    public void aMessageSentInAChatReachesTheOtherMember() throws Exception {
        Activity shown = StartApp.launch();
        MemberInfoBean bob = member(BOB, "Bob");
        long alice = member(ALICE, "Alice").id;

        ChatActivity chat = openChat(shown, bob);
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        say(chat, "Hi Bob");
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        assertEquals("Hi Bob", ((TextView) list.getChildAt(list.getChildCount() - 1)
                .findViewById(R.id.content)).getText().toString());

        // Bob opens the app on his phone: the app syncs his sessions as it does on entering.
        chat.finish();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        StartApp.logIn(BOB, "Bob");
        PushSessionStore.getInstance().start();
        XSession session = until(() -> PushSessionHelper.getSession(1, alice));
        assertEquals("Hi Bob", session.x_msg.content);
        assertEquals(1, session.unread);
    }

    // ---- helpers ----

    /** Logs the number in (a new member the first time) and returns the member as the app holds it. */
    private static MemberInfoBean member(String phone, String nick) throws Exception {
        StartApp.logIn(phone, nick);
        MemberInfoBean me = Account.INSTANCE.getMemberInfo();
        MemberInfoBean copy = new MemberInfoBean();
        copy.id = me.id;
        copy.nickName = me.nickName;
        copy.avatarId = me.avatarId;
        copy.gender = me.gender;
        return copy;
    }

    private static ChatActivity openChat(Activity from, MemberInfoBean other) {
        ChatNavigator.openChat(from, other, false);
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, started).setup().get();
    }

    /** Types the text, taps send and waits until the server has taken the message. */
    private static void say(ChatActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.input)).setText(text);
        chat.findViewById(R.id.send).performClick();
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        ChatMessageAdapter adapter = (ChatMessageAdapter) list.getAdapter();
        until(() -> adapter.getMessages().getLast().review == 0 ? adapter : null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the value is there (at most 5 s). */
    private static <T> T until(Callable<T> value) throws Exception {
        for (int i = 0; i < 200; i++) {
            T found = value.call();
            if (found != null) {
                return found;
            }
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        throw new AssertionError("not there in 5 s");
    }
}
