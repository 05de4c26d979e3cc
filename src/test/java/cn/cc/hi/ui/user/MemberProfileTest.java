/*
 * Checks member profiles, follow and unfollow, the follows and fans lists, editing one's own info,
 * and the gender screen after logging in, all under Robolectric. Each test launches the app with
 * StartApp and logs members in; the member logged in last is the one acting. Screens are built
 * with open(), and what they show is compared with the server. Server state comes from detail(),
 * which fetches a member's details and waits for them; screen text comes from texts(), which walks
 * the window's views and keeps only visible text. Follow changes made outside the screens go
 * through MemberApi.setFollow as the current member and are waited on through an AtomicReference.
 */
package cn.cc.hi.ui.user;

import static cn.cc.hi.StartApp.idle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.api.member.MemberApi;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.AccountManager;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.feature.account.login.LoginUpdateGenderEditActivity;
import cn.cc.hi.json.member.MemberDetailJson;
import cn.cc.hi.ui.me.edit.EditInfoActivity;
import cn.cc.hi.ui.user.follower.UserFansActivity;
import cn.cc.hi.ui.user.follower.UserFollowsActivity;
import cn.cc.hi.ui.user.member.MemberProfileActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MemberProfileTest {

    @Test
    public void anotherMembersProfileShowsTheirNameAndCounts() throws Exception {
        StartApp.launch();
        long bob = StartApp.logIn("81230001", "Bob").mid;
        StartApp.logIn("81230002", "Alice");

        // The intent built by profileIntent carries Bob's id under bundle_member_id.
        Activity profile = open(profileIntent(bob));

        // All visible texts serve as the failure message, so a missing name shows what was on
        // screen instead.
        assertTrue(texts(profile).toString(), texts(profile).contains("Bob"));
        // Bob has no fans yet, so his fans count reads "0".
        assertEquals("0", ((TextView) profile.findViewById(R.id.user_fans_count)).getText().toString());
    }

    @Test
    public void aProfileThatLoadsBeforeItsScreenIsInFrontShowsOnceItIs() throws Exception {
        StartApp.launch();
        long bob = StartApp.logIn("81230081", "Bob").mid;
        StartApp.logIn("81230082", "Alice");

        // create() and start() run without resume, so the profile load happens while the screen is
        // not yet in front.
        ActivityController<MemberProfileActivity> screen =
                Robolectric.buildActivity(MemberProfileActivity.class, profileIntent(bob)).create().start();
        // Idling here lets the load finish before resume.
        idle();
        // The rest of the lifecycle brings the screen to front; the name must then be shown and no
        // progress view left.
        screen.postCreate(null).resume().visible();
        idle();

        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains("Bob"));
        assertNull(screen.get().findViewById(R.id.view_progress_hub));
    }

    @Test
    public void followAndUnfollowFromTheProfileChangeTheButtonAndTheServersFans() throws Exception {
        StartApp.launch();
        long bob = StartApp.logIn("81230011", "Bob").mid;
        StartApp.logIn("81230012", "Alice");
        Activity profile = open(profileIntent(bob));
        TextView follow = profile.findViewById(R.id.tv_follow);
        assertEquals(profile.getString(R.string.member_follow), follow.getText().toString());

        // Alice follows Bob: the button turns to the following label, her own follow count in
        // Account goes to 1, and Bob's server details show one fan and follow status 1.
        follow.performClick();
        idle();

        assertEquals(profile.getString(R.string.member_following), follow.getText().toString());
        assertEquals(1, Account.INSTANCE.getMemberInfo().followCount);
        MemberDetailJson seen = detail(bob);
        assertEquals(1, seen.memberInfoBean.fansCount);
        assertEquals(1, seen.memberInfoBean.followStatus);

        // A second click unfollows, and both counts go back to 0.
        follow.performClick();
        idle();

        assertEquals(profile.getString(R.string.member_follow), follow.getText().toString());
        assertEquals(0, Account.INSTANCE.getMemberInfo().followCount);
        assertEquals(0, detail(bob).memberInfoBean.fansCount);
    }

    @Test
    public void aGuestTappingFollowIsSentToLogInAndFollowsNobody() throws Exception {
        StartApp.launch();
        long bob = StartApp.logIn("81230041", "Bob").mid;
        AtomicReference<Object> guest = new AtomicReference<>();
        // A guest is registered after Bob's login; the callback puts its success flag in the
        // reference, which must be true.
        AccountManager.INSTANCE.guestRegister((success, error) -> guest.set(success));
        assertEquals(true, StartApp.waitFor(guest));
        assertTrue(Account.INSTANCE.isGuest());
        Activity profile = open(profileIntent(bob));

        // Tapping follow as a guest starts the login screen; the button keeps its follow label and
        // Bob gains no fan on the server.
        profile.findViewById(R.id.tv_follow).performClick();
        idle();

        Intent next = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(profile.getString(R.string.member_follow),
                ((TextView) profile.findViewById(R.id.tv_follow)).getText().toString());
        assertEquals(0, detail(bob).memberInfoBean.fansCount);
    }

    @Test
    public void theFollowsAndFansListsShowTheOtherMember() throws Exception {
        StartApp.launch();
        long bob = StartApp.logIn("81230021", "Bob").mid;
        long alice = StartApp.logIn("81230022", "Alice").mid;
        AtomicReference<Object> done = new AtomicReference<>();
        // Alice follows Bob through the API; this runs as Alice because she logged in last.
        MemberApi.setFollow(bob, true).subscribe(done::set, done::set);
        StartApp.waitFor(done);

        Activity profile = open(profileIntent(alice));
        // Tapping the follow count on Alice's own profile starts the follows list, which open()
        // then builds.
        profile.findViewById(R.id.user_follow_click).performClick();
        Activity follows = open(Shadows.shadowOf(profile).getNextStartedActivity());
        assertEquals(UserFollowsActivity.class, follows.getClass());
        assertEquals(1, rows(follows));
        assertTrue(texts(follows).contains("Bob"));

        // Bob's fans list is started directly with his id under bundle_mid, and it must list Alice
        // alone.
        Intent fans = new Intent(RuntimeEnvironment.getApplication(), UserFansActivity.class)
                .putExtra("bundle_mid", bob);
        Activity fansList = open(fans);
        assertEquals(1, rows(fansList));
        assertTrue(texts(fansList).contains("Alice"));
    }

    @Test
    public void followingBackFromMyFansListRedrawsTheRow() throws Exception {
        StartApp.launch();
        long bob = StartApp.logIn("81230051", "Bob").mid;
        long alice = StartApp.logIn("81230052", "Alice").mid;
        AtomicReference<Object> done = new AtomicReference<>();
        MemberApi.setFollow(bob, true).subscribe(done::set, done::set);
        StartApp.waitFor(done);
        // Logging Bob in again with his number makes him the one acting, so the fans list is his
        // own and Alice's row can offer following back.
        StartApp.logIn("81230051", "Bob");

        Activity fans = open(new Intent(RuntimeEnvironment.getApplication(), UserFansActivity.class)
                .putExtra("bundle_mid", bob));
        RecyclerView list = fans.findViewById(R.id.member_list_recycler_view);
        // Before the tap, the list shows the follow label on Alice's row.
        assertTrue(texts(fans).contains(fans.getString(R.string.member_follow)));
        list.getChildAt(0).findViewById(R.id.follow).performClick();
        idle();

        // After the follow-back, the row shows the following label and Alice has one fan on the
        // server.
        assertTrue(texts(fans).toString(), texts(fans).contains(fans.getString(R.string.member_following)));
        assertEquals(1, detail(alice).memberInfoBean.fansCount);
    }

    @Test
    public void aFansListRefreshedWithAnotherMemberInMyRowsPlaceOffersToFollowThem() throws Exception {
        StartApp.launch();
        long bob = StartApp.logIn("81230091", "Bob").mid;
        StartApp.logIn("81230092", "Alice");
        AtomicReference<Object> done = new AtomicReference<>();
        MemberApi.setFollow(bob, true).subscribe(done::set, done::set);
        StartApp.waitFor(done);
        Activity fans = open(new Intent(RuntimeEnvironment.getApplication(), UserFansActivity.class)
                .putExtra("bundle_mid", bob));
        RecyclerView list = fans.findViewById(R.id.member_list_recycler_view);
        // Alice is looking at her own row in Bob's fans list, and the follow button there is not
        // shown.
        assertFalse(list.getChildAt(0).findViewById(R.id.follow).isShown());

        // Alice stops following Bob and Carol starts; Alice pulls the list to refresh it.
        done.set(null);
        MemberApi.setFollow(bob, false).subscribe(done::set, done::set);
        StartApp.waitFor(done);
        // Carol is logged in only to follow Bob, and Alice is logged in again before the refresh.
        StartApp.logIn("81230093", "Carol");
        done.set(null);
        MemberApi.setFollow(bob, true).subscribe(done::set, done::set);
        StartApp.waitFor(done);
        StartApp.logIn("81230092", "Alice");
        ((SmartRefreshLayout) fans.findViewById(R.id.member_list_refresh_layout)).autoRefresh();
        StartApp.until(() -> texts(fans).contains("Carol") ? fans : null);
        idle();

        // Row 0 now belongs to Carol rather than Alice, so its follow button shows for Alice.
        assertTrue(list.getChildAt(0).findViewById(R.id.follow).isShown());
    }

    @Test
    public void editingMyNicknameAndSignatureSavesThemToMyProfile() throws Exception {
        StartApp.launch();
        long me = StartApp.logIn("81230031", "Alice").mid;
        Activity edit = open(new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class));
        // The nickname field starts from the member's current name.
        assertEquals("Alice", ((EditText) edit.findViewById(R.id.nick)).getText().toString());

        ((EditText) edit.findViewById(R.id.nick)).setText("Alicia");
        ((EditText) edit.findViewById(R.id.sign)).setText("Hello there");
        // Save is enabled once the fields have changed.
        assertTrue(edit.findViewById(R.id.save).isEnabled());
        edit.findViewById(R.id.save).performClick();
        idle();

        // A successful save closes the screen; the new name is in the local Account, and both
        // fields are on the server.
        assertTrue(edit.isFinishing());
        assertEquals("Alicia", Account.INSTANCE.getMemberInfo().nickName);
        MemberDetailJson saved = detail(me);
        assertEquals("Alicia", saved.memberInfoBean.nickName);
        assertEquals("Hello there", saved.memberInfoBean.userSign);
    }

    @Test
    public void changingMyGenderIsSavedOnlyAfterConfirming() throws Exception {
        StartApp.launch();
        long me = StartApp.logIn("81230061", "Alice").mid;
        Activity edit = open(new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class));
        // The male choice starts selected for this member.
        assertTrue(edit.findViewById(R.id.edit_profile_male).isSelected());

        edit.findViewById(R.id.edit_profile_female).performClick();
        idle();
        edit.findViewById(R.id.save).performClick();
        idle();
        // After save the server still holds 1 and a confirmation dialog shows, so the change is
        // not sent yet.
        assertEquals(1, detail(me).memberInfoBean.gender);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Confirming sends the gender; the server and the local Account then both hold 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        idle();
        assertEquals(2, detail(me).memberInfoBean.gender);
        assertEquals(2, Account.INSTANCE.getMemberInfo().gender);
    }

    @Test
    public void theGenderScreenAfterLogInMarksGenderAndBirthdayRequiredOnce() throws Exception {
        StartApp.launch();
        StartApp.logIn("81230071", "Pat");
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), LoginUpdateGenderEditActivity.class));

        // Both titles carry a "* " prefix before their string resources.
        assertEquals("* " + screen.getString(R.string.edit_profile_title_gender),
                ((TextView) screen.findViewById(R.id.title_gender)).getText().toString());
        assertEquals("* " + screen.getString(R.string.edit_profile_title_birth),
                ((TextView) screen.findViewById(R.id.title_birth)).getText().toString());

        // StartApp.tap is used for each step, and the dialog's confirm is pressed with no separate
        // idle.
        StartApp.tap(screen.findViewById(R.id.edit_profile_female));
        StartApp.tap(screen.findViewById(R.id.done));
        StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        // The screen then starts the login screen with bundle_open_for_home set; the assertNotNull
        // message calls that the home screen.
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("home was not opened after the save", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("bundle_open_for_home", false));
    }

    private static Intent profileIntent(long mid) {
        return new Intent(RuntimeEnvironment.getApplication(), MemberProfileActivity.class)
                .putExtra("bundle_member_id", mid);
    }

    private static Activity open(Intent intent) throws Exception {
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        idle();
        return a;
    }

    /**
     * Fetches a member's details from the server as the current member; the answer or the error
     * goes into one reference and is cast to MemberDetailJson.
     */
    private static MemberDetailJson detail(long mid) throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        MemberApi.getMemberDetail(mid).subscribe(got::set, got::set);
        return (MemberDetailJson) StartApp.waitFor(got);
    }

    private static int rows(Activity list) {
        // Counts items in the member list's adapter, including any not laid out as children.
        RecyclerView recycler = list.findViewById(R.id.member_list_recycler_view);
        return recycler.getAdapter().getItemCount();
    }

    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        // Walks the whole window from the decor view, collecting in depth-first order.
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is invisible or gone is skipped along with all its children, so hidden text
        // never counts.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass counts, so edit fields and buttons add their text too.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
