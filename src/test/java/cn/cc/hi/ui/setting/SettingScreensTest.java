/*
 * Drives the settings screens end to end under Robolectric: blocking and unblocking members, the
 * push switches, a guest's block list, logging out, and the cache row. Each test calls
 * StartApp.launch() first and then StartApp.logIn for every member it needs, and the member logged
 * in last is the one whose screens and server state are checked. Screens are built with open(),
 * which runs the activity through setup() and then idles, so their first loads have finished
 * before the test looks. Server state is read back through blockedIds() and settings(). Both
 * subscribe to the API, put either the answer or the error into one AtomicReference and wait on it
 * with StartApp.waitFor.
 */
package cn.cc.hi.ui.setting;

import static cn.cc.hi.StartApp.idle;
import static cn.cc.hi.StartApp.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.util.FileUtil;
import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.api.user.SettingJson;
import cn.cc.hi.api.user.UserService;
import cn.cc.hi.api.user.UserSettingApi;
import cn.cc.hi.common.BlockUserHelper;
import cn.cc.hi.common.instance.CacheCleaner;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.permission.PushNotifyPermissionDialog;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.ui.setting.blocklist.BlockListActivity;

import com.zy.network.ApiClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingScreensTest {

    @Test
    public void aBlockedMemberIsListedFromPrivacySettingsAndUnblockedFromTheList() throws Exception {
        StartApp.launch();
        // Bob's mid is kept so he can be blocked; Alice is logged in after him, and her list is
        // the one checked.
        long bob = StartApp.logIn("81231001", "Bob").mid;
        StartApp.logIn("81231002", "Alice");
        Activity privacy = open(new Intent(RuntimeEnvironment.getApplication(), SettingPrivacyActivity.class));

        // The session handed to the block dialog points at Bob through x_sid, and Bob's id is also
        // passed directly.
        XSession session = new XSession();
        session.session_type = 1;
        session.x_sid = bob;
        BlockUserHelper.showBlockDialog(privacy, session, bob, null);
        // Idling lets the dialog show before its confirm button is looked up; the second idle lets
        // the block request finish before the server is asked.
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        idle();
        // blockedIds() asks the server, so this checks what was stored, not what a screen shows.
        assertEquals(List.of(bob), blockedIds());

        privacy.findViewById(R.id.block_list).performClick();
        // The intent started by the block-list row is captured and built into a screen by open().
        Activity list = open(Shadows.shadowOf(privacy).getNextStartedActivity());
        assertEquals(BlockListActivity.class, list.getClass());
        RecyclerView recycler = list.findViewById(R.id.recycler);
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertTrue(texts(recycler).contains("Bob"));

        // Bob's row is the only child, as the count of 1 above shows.
        recycler.getChildAt(0).findViewById(R.id.delete).performClick();
        idle();

        assertEquals(0, recycler.getAdapter().getItemCount());
        assertTrue(blockedIds().isEmpty());
    }

    @Test
    public void twoRowsUnblockedBeforeTheAnswersLeaveTheirOwnMembersAndAFailedUnblockEndsTheLoading() throws Exception {
        StartApp.launch();
        Map<String, Long> members = new HashMap<>();
        for (String name : List.of("Bob", "Carol", "Dave")) {
            // The phone number grows with the map's size, giving 81231040 for Bob, 81231041 for
            // Carol and 81231042 for Dave.
            members.put(name, StartApp.logIn("8123104" + members.size(), name).mid);
        }
        StartApp.logIn("81231049", "Alice");
        // Alice blocks each member in turn, and each call is waited on through its own reference
        // before the next one starts.
        for (long mid : members.values()) {
            AtomicReference<Object> done = new AtomicReference<>();
            ApiClient.create(UserService.class).blockSession(new JSONObject().put("block_id", mid))
                    .subscribe(done::set, done::set);
            StartApp.waitFor(done);
        }
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), BlockListActivity.class));
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // Only member names are kept, so rows holds the three names in the order the list shows
        // them.
        List<String> rows = texts(recycler);
        rows.retainAll(members.keySet());

        // The first two rows are tapped before the server answers either: the third member stays.
        for (int row = 0; row < 2; row++) {
            View delete = recycler.getChildAt(row).findViewById(R.id.delete);
            StartApp.press(delete, delete.getWidth() / 2f, delete.getHeight() / 2f);
        }
        // One idle after both presses lets both answers arrive; the list should then hold only the
        // third row's member, both on screen and on the server.
        idle();
        List<String> left = texts(recycler);
        left.retainAll(members.keySet());
        assertEquals(rows.subList(2, 3), left);
        assertEquals(List.of(members.get(rows.get(2))), blockedIds());

        // The server fails the next unblock: the loading comes down and the row stays.
        StartApp.server.failNext("/account/unblock");
        StartApp.tap(recycler.getChildAt(0).findViewById(R.id.delete));
        assertNull(list.findViewById(R.id.view_progress_hub));
        assertEquals(1, recycler.getAdapter().getItemCount());
    }

    @Test
    public void pushSwitchesTurnOffAndOnOnTheServer() throws Exception {
        StartApp.launch();
        StartApp.logIn("81231011", "Alice");
        Activity push = open(new Intent(RuntimeEnvironment.getApplication(), SettingPushActivity.class));
        // The SwitchSettingItem is found by id, and its inner SwitchCompat is what gets clicked
        // and read.
        SwitchCompat message = ((SwitchSettingItem) push.findViewById(R.id.message)).getSwitch();
        assertTrue(message.isChecked());

        message.performClick();
        idle();
        assertFalse(message.isChecked());
        // Each settings() call fetches fresh from the server; good staying at 1 shows that turning
        // the message switch off leaves that other field as it was.
        assertEquals(0, settings().msg);
        assertEquals(1, settings().good);

        message.performClick();
        idle();
        assertTrue(message.isChecked());
        assertEquals(1, settings().msg);
    }

    @Test
    public void turningASwitchOnWithNotificationsOffAsksForThePermissionAndSendsNothing() throws Exception {
        StartApp.launch();
        StartApp.logIn("81231031", "Alice");
        // Notifications are turned off for the whole app through Robolectric's shadow before the
        // screen is built.
        Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Activity push = open(new Intent(RuntimeEnvironment.getApplication(), SettingPushActivity.class));
        SwitchCompat message = ((SwitchSettingItem) push.findViewById(R.id.message)).getSwitch();
        message.performClick();
        // The first click turns the switch off, which is sent as usual and leaves msg at 0.
        idle();
        assertEquals(0, settings().msg);

        // The second click tries to turn it back on; with notifications off, the test expects the
        // permission dialog and no change on the server.
        message.performClick();
        idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof PushNotifyPermissionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, settings().msg);
    }

    @Test
    public void aGuestsBlockListOffersLogIn() throws Exception {
        StartApp.launch();
        // With only launch() and no logIn, the account is a guest.
        assertTrue(Account.INSTANCE.isGuest());
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), BlockListActivity.class));
        View empty = list.findViewById(R.id.custom_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(texts(empty).contains(list.getString(R.string.empty_not_login_block)));

        list.findViewById(R.id.empty_view_login).performClick();
        // The login screen is expected through startActivityForResult, so the for-result record is
        // read.
        Intent login = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void logOutAfterConfirmingOpensTheLoginScreenAsAGuest() throws Exception {
        StartApp.launch();
        StartApp.logIn("81231021", "Alice");
        Activity settings = open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        View logOut = settings.findViewById(R.id.log_out);
        // The log-out row shows while a member is logged in.
        assertEquals(View.VISIBLE, logOut.getVisibility());

        // Clicking asks for confirmation first; the positive button of the latest AlertDialog
        // confirms it.
        logOut.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Account.INSTANCE.isGuest());
        // The same screen hides the row once the account is a guest, without being rebuilt.
        assertEquals(View.GONE, logOut.getVisibility());
    }

    @Test
    public void theCacheRowShowsTheCachesSizeWhenOneOfItsFoldersIsMissing() throws Exception {
        StartApp.launch();
        // The image cache has not been written yet; the app's own cache holds a 3000-byte photo
        // (the cleaner's folders: the first, the app's cache; the last, the image cache).
        List<String> folders = CacheCleaner.getInstance();
        // Index 2 is removed and index 0 gets the file; the other folders are left as launch()
        // left them.
        FileUtil.deleteRecursively(new File(folders.get(2)));
        // new String(new char[3000]) is 3000 NUL characters, each replaced by 'x', so the written
        // text has 3000 characters.
        FileUtil.writeText(new String(new char[3000]).replace('\0', 'x'),
                new File(folders.get(0), "capture.jpg"), FileUtil.defaultCharset);

        // The screen is opened only after the folders are set up, so its size reading sees the
        // missing folder.
        Activity settings = open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));

        // The row's texts serve as the failure message; Formatter.formatFileSize(settings, 3000)
        // is the text the row must contain, formatted by the platform.
        assertTrue(texts(settings.findViewById(R.id.clear_cache)).toString(), texts(settings.findViewById(R.id.clear_cache))
                .contains(Formatter.formatFileSize(settings, 3000)));
    }

    private static List<Long> blockedIds() throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        new UserSettingApi().fetchBlockedUsers().subscribe(got::set, got::set);
        Object answer = StartApp.waitFor(got);
        List<Long> ids = new ArrayList<>();
        // The answer is read as a map whose "block_ids" entry is a list; each id is taken as a
        // Number and widened to long so that it compares with the mids from logIn, whatever
        // numeric type the parser produced.
        for (Object id : ((HashMap<String, List<?>>) answer).get("block_ids")) {
            ids.add(((Number) id).longValue());
        }
        return ids;
    }

    private static SettingJson settings() throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        // Fetches the current member's settings from the server; the answer or the error lands in
        // the same reference before the cast.
        new UserSettingApi().getSettings().subscribe(got::set, got::set);
        return (SettingJson) StartApp.waitFor(got);
    }

    private static Activity open(Intent intent) throws Exception {
        // The class is loaded by name from the intent's component, so intents built here and
        // intents captured from getNextStartedActivity both work; setup() runs create, start,
        // post-create, resume and visible, and idle() then runs what those steps posted.
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        idle();
        return a;
    }
}
