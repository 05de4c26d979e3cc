/*
 * Exercises the notification centre's lists of new followers and likes, and reporting a member
 * from his profile. Data is set up through FollowHelper, StartApp.server and several log-ins, and
 * the tests then check the intents and server calls that taps produce. Each screen built by open()
 * is kept in opened, and the @After method destroys them newest first.
 */
package cn.cc.hi.ui.message;

import static cn.cc.hi.StartApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.json.member.FollowStatusJson;
import cn.cc.hi.ui.message.notifypager.notifydetail.NotifyDetailListActivity;
import cn.cc.hi.ui.notification.NotificationActivity;
import cn.cc.hi.ui.user.FollowHelper;
import cn.cc.hi.ui.user.member.MemberProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The notification centre's lists of new followers and likes, and reporting a member. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationListsTest {

    @Test
    public void aNewFollowerAndALikeShowAsRowsWhoseTapsDoTheirJobs() throws Exception {
        Activity shown = StartApp.launch();
        // Bob, Carol and Alice log in in that order, so Alice is the member who follows Bob.
        long bob = member("81240001", "Bob");
        long carol = member("81240003", "Carol");
        long alice = member("81240002", "Alice");
        AtomicReference<Object> followed = new AtomicReference<>();
        // The callback stores either the result or the error, and waitFor returns once one of them
        // is set.
        FollowHelper.followUser(shown, bob, true, new FollowHelper.FollowCallback() {
            @Override
            public void onSuccess(FollowStatusJson json) {
                followed.set(json);
            }

            @Override
            public void onFailure(Throwable error) {
                followed.set(error);
            }
        });
        StartApp.waitFor(followed);
        // Alice and Carol like a comment of Bob's (comments have no screen in this build).
        StartApp.server.likeComment(bob, 7, "Nice view", carol);
        StartApp.server.likeComment(bob, 7, "Nice view", alice);

        // Bob opens the notification centre, which fetches his alerts.
        StartApp.logIn("81240001", "Bob");
        open(NotificationActivity.class, null);

        // New followers: Alice; the row opens her profile, its button follows her back.
        Activity fans = list(shown, 3);
        // Alice's follow gives Bob a new-followers list of one row.
        View row = ((RecyclerView) fans.findViewById(R.id.recycler)).getChildAt(0);
        assertTrue(StartApp.visibleTexts(row).contains("Alice"));
        row.performClick();
        Intent profile = Shadows.shadowOf(fans).getNextStartedActivity();
        assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is opened for Alice's id.
        assertEquals(alice, profile.getLongExtra("bundle_member_id", 0));
        // The follow count is read before the tap; the wait ends once the server's answer raises
        // it by one.
        int following = Account.INSTANCE.getMemberInfo().followCount;
        row.findViewById(R.id.follow).performClick();
        until(() -> Account.INSTANCE.getMemberInfo().followCount == following + 1 ? Boolean.TRUE : null);

        // Likes: one row for the comment; with two likers it opens the list of them.
        Activity likes = list(shown, 1);
        ((RecyclerView) likes.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.content_container).performClick();
        // With two likers, the row opens the list of them instead of a single profile.
        Intent likers = Shadows.shadowOf(likes).getNextStartedActivity();
        assertEquals(NotifyDetailListActivity.class.getName(), likers.getComponent().getClassName());
        assertEquals(2, likers.getParcelableArrayListExtra("bundle_members").size());
    }

    @Test
    public void aMemberReportedFromHisProfileReachesTheServer() throws Exception {
        StartApp.launch();
        long alice = member("81240011", "Alice");
        member("81240012", "Bob");
        // Bob, logged in last, opens Alice's profile.
        Activity profile = open(MemberProfileActivity.class,
                new Intent().putExtra("bundle_member_id", alice)).get();
        // the option menu opens once the profile has come (its nick shown)
        until(() -> StartApp.withText(profile.findViewById(R.id.member_header_name), "Alice"));
        StartApp.tap(profile.findViewById(R.id.option));
        // the menu, then the reasons, each once it is there (a loaded machine takes longer)
        ViewGroup menu = until(() -> ShadowDialog.getLatestDialog() == null ? null
                : (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.first_option_layout));
        // The first option in the menu opens the list of reasons.
        StartApp.tap(menu.getChildAt(0));
        ViewGroup reasons = until(() -> {
            ViewGroup shown = profile.findViewById(R.id.vgActionContainer);
            return shown != null && shown.getChildCount() > 0 ? shown : null;
        });
        // The first reason sends the report.
        StartApp.tap(reasons.getChildAt(0).findViewById(R.id.linearItem));
        // The wait returns the newest report the server recorded.
        String report = until(() -> {
            List<String> sent = StartApp.server.reports();
            return sent.isEmpty() ? null : sent.get(sent.size() - 1);
        });
        // The report's string is shown if the check fails; it must be the request path followed by
        // a body naming Alice as "mid".
        assertTrue(report, report.startsWith("/user/disgust ") && report.contains("\"mid\":" + alice));
    }

    // ---- helpers ----

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private static <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen;
    }

    @After
    public void closeScreens() {
        // Destroys screens from newest to oldest, then empties the list for the next test.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    /** The list of one kind (1 likes, 3 new followers) as the header entries open it, with its one row. */
    private static Activity list(Activity from, int type) throws Exception {
        // As in ChatTest, start only records the intent, which is built into a screen here.
        NotifyClassificationActivity.start(from, type);
        Activity screen = open(NotifyClassificationActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Waits for exactly one laid-out row; a list with more or fewer rows keeps this waiting.
        until(() -> list.getChildCount() == 1 ? list : null);
        return screen;
    }

    private static long member(String phone, String nick) throws Exception {
        StartApp.logIn(phone, nick);
        // Returns the id of the member just logged in.
        return Account.INSTANCE.getUserId();
    }
}
