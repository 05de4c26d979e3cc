/*
 * Tests the main screen's tabs, the Me tab for members and guests, the debug options reached by a
 * hidden gesture, and the dialogs Main shows when it opens. Each test starts the app and logs
 * members in; the Me tab shows the one logged in last. It then opens Main through openMain, which
 * first closes whatever screens earlier steps left, and the After method closes them again so no
 * screen outlives its test. The helpers tap and opened require an entry to be on screen before
 * clicking it, and resumedPage finds the single page the user can see.
 */
package cn.cc.hi.ui.main;

import static cn.cc.hi.StartApp.idle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.api.member.MemberApi;
import cn.cc.hi.feature.account.AccountManager;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.feature.account.login.LoginEditActivity;
import cn.cc.hi.feature.account.login.LoginUpdateGenderEditActivity;
import cn.cc.hi.firstrecharge.FirstRechargeManager;
import cn.cc.hi.game.FissionWebFragment;
import cn.cc.hi.live.ui.views.panel.LiveH5Dialog;
import cn.cc.hi.push.permission.PushNotifyPermissionDialog;
import cn.cc.hi.ui.debug.DebugOptionsActivity;
import cn.cc.hi.ui.debug.TestActivity;
import cn.cc.hi.ui.home.HomeListFragment;
import cn.cc.hi.ui.me.MeTabFragment;
import cn.cc.hi.ui.me.edit.EditInfoActivity;
import cn.cc.hi.ui.message.MessageFragment;
import cn.cc.hi.ui.setting.SettingAboutActivity;
import cn.cc.hi.ui.setting.SettingActivity;
import cn.cc.hi.ui.user.follower.UserFansActivity;
import cn.cc.hi.ui.user.follower.UserFollowsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainScreenTest {

    @After
    public void closeScreens() {
        StartApp.close();
    }

    @Test
    public void tappingTheTabsShowsEachTabsPage() throws Exception {
        StartApp.launch();
        StartApp.logIn("81240001", "Carol");
        FragmentActivity main = openMain();
        // Main opens on the home list page.
        assertEquals(HomeListFragment.class, resumedPage(main));

        tap(main, R.id.me);
        assertEquals(MeTabFragment.class, resumedPage(main));
        tap(main, R.id.message);
        assertEquals(MessageFragment.class, resumedPage(main));
        tap(main, R.id.flutter_home);
        assertEquals(HomeListFragment.class, resumedPage(main));
    }

    @Test
    public void theTappedTabsIconShowsItSelected() throws Exception {
        StartApp.launch();
        StartApp.logIn("81240002", "Carol");
        FragmentActivity main = openMain();
        LottieAnimationView home = main.findViewById(R.id.iv_flutter_home);
        LottieAnimationView me = main.findViewById(R.id.iv_me);
        // A Lottie icon whose progress is past halfway counts as selected; the unselected home
        // icon must be back at exactly 0.
        assertTrue(home.getProgress() > 0.5f);

        tap(main, R.id.me);

        assertTrue(me.getProgress() > 0.5f);
        assertEquals(0f, home.getProgress(), 0f);
    }

    @Test
    public void theMeTabShowsTheMemberAndItsEntriesOpenTheirScreens() throws Exception {
        StartApp.launch();
        long bob = StartApp.logIn("81240011", "Bob").mid;
        long carol = StartApp.logIn("81240012", "Carol").mid;
        AtomicReference<Object> done = new AtomicReference<>();
        // The follow is sent and awaited before Main opens, so the Me tab's counts already include
        // it: one follow, no fans.
        MemberApi.setFollow(bob, true).subscribe(done::set, done::set);
        StartApp.waitFor(done);
        FragmentActivity main = openMain();

        tap(main, R.id.me);

        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Carol"));
        assertEquals(main.getString(R.string.hi_live_me_user_id, String.valueOf(carol)),
                ((TextView) main.findViewById(R.id.tv_user_id)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.follow_count)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.fans_count)).getText().toString());

        assertEquals(UserFollowsActivity.class.getName(), opened(main, R.id.follow).getComponent().getClassName());
        assertEquals(UserFansActivity.class.getName(), opened(main, R.id.fans).getComponent().getClassName());
        assertEquals(EditInfoActivity.class.getName(), opened(main, R.id.user).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.setting).getComponent().getClassName());
    }

    @Test
    public void theAboutEasterEggLetsAHomeTabLongPressOpenTheDebugOptionsWithTheServerAndMember() throws Exception {
        StartApp.launch();
        long mid = StartApp.logIn("81250001", "Dave").mid;
        Activity main = openMain();
        main.findViewById(R.id.flutter_home).performLongClick();
        idle();
        // Before the easter egg, the long press must open nothing.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());

        Activity about = Robolectric.buildActivity(SettingAboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingAboutActivity.class)).setup().get();
        // Sixteen logo taps, with the main looper advanced 100 ms after each, so the taps are
        // spaced in time rather than all at one instant.
        for (int i = 0; i < 16; i++) {
            about.findViewById(R.id.app_logo).performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        main.findViewById(R.id.flutter_home).performLongClick();
        idle();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(DebugOptionsActivity.class.getName(), next.getComponent().getClassName());

        Activity debug = Robolectric.buildActivity(DebugOptionsActivity.class, next).setup().get();
        idle();
        String status = ((TextView) debug.findViewById(R.id.status)).getText().toString();
        // The status text must name the test server's address, and the id line must end with the
        // logged-in member's id.
        assertTrue(status, status.contains(StartApp.server.address()));
        TextView id = debug.findViewById(R.id.mid);
        assertTrue(id.getText().toString(), id.getText().toString().endsWith(String.valueOf(mid)));
        // A long press on the id line copies only the numeric id to the clipboard.
        id.performLongClick();
        ClipboardManager clip = (ClipboardManager) debug.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(String.valueOf(mid), clip.getText().toString());
    }

    @Test
    public void aGuestsMeTabOffersLoginAndItsEntriesLeadToTheLoginScreen() throws Exception {
        StartApp.launch();
        StartApp.logIn("81240021", "Hank");
        AtomicReference<Object> guest = new AtomicReference<>();
        // The callback stores only the success flag, and waitFor returns it once it is set.
        AccountManager.INSTANCE.guestRegister((success, error) -> guest.set(success));
        assertEquals(true, StartApp.waitFor(guest));
        FragmentActivity main = openMain();

        tap(main, R.id.me);

        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.login_or_sign_up)));
        // As a guest, the member logged in before must no longer appear, and the user id line is
        // hidden.
        assertTrue(shown.toString(), !shown.contains("Hank"));
        assertTrue(!main.findViewById(R.id.tv_user_id).isShown());
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.user).getComponent().getClassName());
        Intent login = opened(main, R.id.fans);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Entries that need an account send the guest to login, with metab_others as the source.
        assertEquals("metab_others", login.getStringExtra("bundle_login_from"));
    }

    @Test
    public void theDebugOptionsListTheTrackedPagesAndOpenOne() throws Exception {
        StartApp.launch();
        Activity debug = Robolectric.buildActivity(DebugOptionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DebugOptionsActivity.class)).setup().get();
        Intent next = opened(debug, R.id.open_activity);
        assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());
        Activity pages = Robolectric.buildActivity(TestActivity.class, next).setup().get();
        idle();

        RecyclerView list = pages.findViewById(R.id.recycler_view);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains(LoginEditActivity.class.getSimpleName()));
        assertTrue(shown.toString(), shown.contains(LoginUpdateGenderEditActivity.class.getSimpleName()));
        assertTrue(shown.toString(), !shown.contains(MainActivity.class.getSimpleName()));
        // Using the index in the flattened text list as the child index works only while each row
        // shows exactly one text and every row is laid out.
        View row = list.getChildAt(shown.indexOf(LoginEditActivity.class.getSimpleName()));
        row.performClick();
        assertEquals(LoginEditActivity.class.getName(),
                Shadows.shadowOf(pages).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstRechargeOfferShowsOnceClosesOnTheInviteTabAndTheMeTabCountsTheInviteDown() throws Exception {
        StartApp.launch();
        StartApp.logIn("81240031", "Fiona");
        // A new process: the offer has not shown yet (an earlier test of this run may have shown it).
        FirstRechargeManager.INSTANCE.setFirstRechargeShown(false);
        FragmentActivity main = openMain();
        // The offer appears only after some idling, so up to five rounds run until it is found; if
        // it never shows, offer returns null and the dismiss below throws.
        for (int i = 0; i < 5 && offer(main) == null; i++) {
            idle();
        }

        offer(main).dismiss();
        idle();
        assertNull(offer(main));
        // Once the offer is dismissed, the page left showing is the fission web page.
        assertEquals(FissionWebFragment.class, resumedPage(main));

        tap(main, R.id.me);
        View me = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeTabFragment).findFirst().get().getView();
        // The Me tab must show an invite countdown of six days.
        assertEquals(main.getString(R.string.hi_live_charge_room_countdown_day, 6),
                ((TextView) me.findViewById(R.id.tv_fission_countdown)).getText().toString());
        View invite = me.findViewById(R.id.fission);
        assertTrue(invite.isShown());
        invite.performClick();
        idle();
        // Clicking the invite entry puts an H5 dialog over Main again.
        assertTrue(offer(main) != null);
    }

    @Test
    public void aMemberWithNotificationsOffIsAskedAtMainOnHisFirstDayToTurnThemOn() throws Exception {
        StartApp.launch();
        StartApp.logIn("81240041", "Gina");
        // A fresh install: no prompt counted yet (an earlier test of this run may have opened Main with notifications on).
        cn.cc.hi.common.instance.AppPrefs.getPushPermissionPrefs().edit().clear().commit();
        // Notifications are reported as off; the commit above has already written the cleared
        // prefs synchronously before Main opens.
        Shadows.shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        FragmentActivity main = openMain();
        // get throws if no shown dialog is a PushNotifyPermissionDialog, which fails the test.
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof PushNotifyPermissionDialog).findFirst().get();
        assertTrue(prompt.isShowing());
        assertTrue(texts(prompt.getWindow().getDecorView()).contains(main.getString(R.string.pushnotificationpermission_1001)));
    }

    /** The page shown over the main screen in a dialog (the offer, the invite page), if any. */
    private static LiveH5Dialog offer(FragmentActivity main) {
        // Returns the first LiveH5Dialog among the fragment manager's fragments, or null when
        // there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveH5Dialog) {
                return (LiveH5Dialog) f;
            }
        }
        return null;
    }

    private static FragmentActivity openMain() throws Exception {
        // The screens that the start opened (for an earlier member, a main screen) are left.
        StartApp.close();
        // Main is started through StartApp rather than built here, then idled so its first queued
        // work has run.
        FragmentActivity main = (FragmentActivity) StartApp.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        idle();
        return main;
    }

    /** Taps the tab as a user does: it must be on screen. */
    private static void tap(Activity main, int id) throws Exception {
        View tab = main.findViewById(id);
        assertTrue(tab.isShown());
        tab.performClick();
        idle();
    }

    private static Intent opened(Activity main, int id) throws Exception {
        View entry = main.findViewById(id);
        assertTrue(entry.isShown());
        entry.performClick();
        idle();
        // getNextStartedActivity removes the intent it returns, so each call to opened sees only
        // the screen its own click started.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue("nothing opened", next != null);
        return next;
    }

    private static Class<?> resumedPage(FragmentActivity main) {
        Class<?> page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A page counts when it is resumed and its view is shown; two such pages fail the
            // test, and none gives null.
            if (f.isResumed() && f.getView() != null && f.getView().isShown()) {
                assertEquals("one page at a time", null, page);
                page = f.getClass();
            }
        }
        return page;
    }

    /**
     * Same walk as the other tests use: non-empty texts depth-first, skipping any hidden view and
     * its subtree.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
