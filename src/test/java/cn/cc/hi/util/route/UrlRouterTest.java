package cn.cc.hi.util.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.api.user.SettingJson;
import cn.cc.hi.api.user.UserSettingApi;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.AccountManager;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.feature.account.password.RegistedSetPasswordActivity;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.data.RoomSessionInfo;
import cn.cc.hi.flutter.FlutterSplashActivity;
import cn.cc.hi.live.ui.activity.ActivityLivePlay;
import cn.cc.hi.ui.home.IntPair;
import cn.cc.hi.ui.main.MainActivity;
import cn.cc.hi.ui.me.edit.EditInfoActivity;
import cn.cc.hi.ui.message.NotifyMsgTabFragment;
import cn.cc.hi.ui.setting.SwitchSettingItem;
import cn.cc.hi.ui.setting.blocklist.BlockListActivity;
import cn.cc.hi.ui.user.follower.UserFollowsActivity;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.ui.webview.WebActivity;
import cn.cc.hi.ui.webview.WebActivityTest;
import cn.cc.jsbridge.WebRequest;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** App scheme URLs open the screens they name. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UrlRouterTest {
    /**
     * Holds the controllers of every activity built by build. closePages destroys them after each
     * test.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @Test
    public void aSchemeUrlOpensTheScreenItNames() throws Exception {
        Activity from = StartApp.launch();

        // The query value mid=777 arrives as the long extra bundle_member_id.
        Intent profile = route(from, "hilive://profile?mid=777");
        assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(777L, profile.getLongExtra("bundle_member_id", 0));

        // follow reads the same mid query key but puts it under bundle_mid.
        Intent follows = route(from, "hilive://follow?mid=778");
        assertEquals(UserFollowsActivity.class.getName(), follows.getComponent().getClassName());
        assertEquals(778L, follows.getLongExtra("bundle_mid", 0));
        assertTrue(UrlRouter.isRoutableUrl("hilive://follow?mid=778"));

        // sid=9001 becomes the long extra id, and f=banner becomes the string extra from.
        Intent room = route(from, "hilive://live/roomdetail?sid=9001&f=banner");
        assertEquals(ActivityLivePlay.class.getName(), room.getComponent().getClassName());
        assertEquals(9001L, room.getLongExtra("id", 0));
        assertEquals("banner", room.getStringExtra("from"));

        // %7B%7D is URL-decoded, so the arguments extra holds {}, while the route value goes under
        // router.
        Intent flutter = route(from, "hilive://detail?route=wallet&arguments=%7B%7D");
        assertEquals(FlutterSplashActivity.class.getName(), flutter.getComponent().getClassName());
        assertEquals("wallet", flutter.getStringExtra("router"));
        assertEquals("{}", flutter.getStringExtra("arguments"));
        // Without an arguments query the extra is absent, which is checked on the built screen's
        // own intent.
        Activity page = build(route(from, "hilive://detail?route=wallet"));
        assertEquals(FlutterSplashActivity.class, page.getClass());
        assertNull(page.getIntent().getStringExtra("arguments"));

        assertEquals(LoginActivity.class.getName(), route(from, "hilive://to_login").getComponent().getClassName());
        assertEquals(EditInfoActivity.class.getName(),
                route(from, "hilive://to_edit_profile").getComponent().getClassName());
    }

    @Test
    public void aWebviewUrlWithARelativePathOpensThePageOnTheH5Host() throws Exception {
        Activity from = StartApp.launch();

        // The path value act%2Frank%3Fid%3D3 decodes to act/rank?id=3, which is appended to the
        // test server's https host. The title decodes %20 to a space.
        Intent web = route(from, "hilive://webview?path=act%2Frank%3Fid%3D3&title=Top%20fans");

        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebRequest request = web.getParcelableExtra("web_data");
        assertEquals("https://" + StartApp.server.address() + "/act/rank?id=3", request.target);
        assertEquals("Top fans", request.title);
    }

    @Test
    public void toHomePageOpensTheMainScreenOnTheTabItNames() throws Exception {
        Activity from = StartApp.launch();
        // The listener is registered before routing because the tab pair has already arrived when
        // checked, with no looper idling in between.
        TabListener tabListener = new TabListener();
        List<IntPair> tabs = tabListener.tabs;
        EventBus.getDefault().register(tabListener);
        try {
            // tab=home and index=live become the pair (0, 2) posted on the bus.
            Intent main = route(from, "hilive://to_home_page?tab=home&index=live");

            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(1, tabs.size());
            assertEquals(0, tabs.get(0).first);
            assertEquals(2, tabs.get(0).second);
        } finally {
            // Unregistering in finally keeps the shared default bus from feeding later tests even
            // when an assertion fails.
            EventBus.getDefault().unregister(tabListener);
        }
    }

    @Test
    public void urlsOfOtherSchemesOrUnknownHostsOpenNothing() throws Exception {
        Activity from = StartApp.launch();

        // An https URL and an unknown hilive host both make openUrl return false, and neither
        // starts any activity.
        assertFalse(UrlRouter.openUrl(from, "https://example.com/profile?mid=1", "other"));
        assertFalse(UrlRouter.openUrl(from, "hilive://nowhere?mid=1", "other"));
        assertFalse(UrlRouter.isRoutableUrl("https://example.com/profile?mid=1"));

        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void searchAndTopGiftersOpenFromPagesAndFindTheirMembers() throws Exception {
        Activity from = StartApp.launch();
        // Quincy creates and starts a live room, so there is an anchor with a session to receive a
        // gift.
        long anchor = StartApp.logIn("81235001", "Quincy").mid;
        AtomicReference<Object> room = new AtomicReference<>();
        // Success and error both land in the same reference, so answer waits for either, and the
        // cast fails if the call errored.
        LiveConfigManager.createRoomApi().createRoom(1, "Gifts", "", 1, true, 0, 0).subscribe(room::set, room::set);
        long sid = ((RoomSessionInfo) answer(room)).session.id;
        AtomicReference<Object> live = new AtomicReference<>();
        LiveConfigManager.createRoomApi().startRoom(sid, anchor).subscribe(live::set, live::set);
        answer(live);
        // Logging in again switches the account to the gift sender. The test server grants that
        // sender 10 coins to pay for gift 2.
        StartApp.logIn("81235002", "Gifty");
        StartApp.server.grantCoins(Account.INSTANCE.getUserId(), 10);
        com.alibaba.fastjson.JSONObject gift = new com.alibaba.fastjson.JSONObject();
        gift.put("sid", sid);
        gift.put("gift_id", "2");
        AtomicReference<Object> sent = new AtomicReference<>();
        LiveConfigManager.createRoomApi().sendGifts(gift).subscribe(sent::set, sent::set);
        // A Throwable in sent means the gift call failed, and its text becomes the assertion
        // message.
        assertFalse(String.valueOf(answer(sent)), sent.get() instanceof Throwable);
        WebActivity web = linksPage(from);

        Activity search = openFromPages(web, "hilive://to_search");
        EditText edit = search.findViewById(R.id.edit);
        // The query is typed in two steps with the looper idled after each. The list must then
        // show the anchor's name.
        edit.setText("q");
        StartApp.idle();
        edit.setText("quincy");
        StartApp.idle();
        assertTrue(StartApp.texts(search.findViewById(R.id.recycler)).contains("Quincy"));

        // top_gifters takes the anchor's mid, and its list must name the member who just sent the
        // gift.
        Activity gifters = openFromPages(web, "hilive://top_gifters?mid=" + anchor);
        StartApp.idle();
        assertTrue(StartApp.texts(gifters.findViewById(R.id.member_list_recycler_view)).contains("Gifty"));
    }

    @Test
    public void theNotificationCentreDownloadsAndSettingsOpenFromPagesAndDoTheirJobs() throws Exception {
        Activity from = StartApp.launch();
        StartApp.logIn("81235011", "Setter");
        WebActivity web = linksPage(from);

        FragmentActivity centre = (FragmentActivity) openFromPages(web, "hilive://notificationtab");
        assertTrue(centre.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof NotifyMsgTabFragment);
        Activity downloads = openFromPages(web, "hilive://to_downloads");
        // A set adapter shows the downloads list was wired up on creation.
        assertNotNull(((RecyclerView) downloads.findViewById(R.id.recycler_view)).getAdapter());

        Activity privacy = openFromPages(web, "hilive://to_privacy_setting");
        privacy.findViewById(R.id.block_list).performClick();
        assertEquals(BlockListActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());

        Activity push = openFromPages(web, "hilive://to_push_setting");
        ((SwitchSettingItem) push.findViewById(R.id.review)).getSwitch().performClick();
        // Idling lets the switch change reach the server. Reading the settings back through
        // UserSettingApi must then give review 0.
        StartApp.idle();
        AtomicReference<Object> settings = new AtomicReference<>();
        new UserSettingApi().getSettings().subscribe(settings::set, settings::set);
        assertEquals(0, ((SettingJson) answer(settings)).review);
    }

    @Test
    public void aMemberSetsAPasswordFromALinkAndLogsInWithItFromAnotherWhereAWrongOneIsRefused() throws Exception {
        Activity from = StartApp.launch();
        long pat = StartApp.logIn("81235021", "Pat").mid;
        WebActivity web = linksPage(from);
        // One query string carries the number and prefix to both links used below.
        String number = "?phone_number=81235021&phone_prefix=62";

        // A new password goes with a code sent to the number.
        Activity sms = openFromPages(web, "hilive://to_set_password" + number);
        sms.findViewById(R.id.sendcode).performClick();
        AtomicReference<String> code = new AtomicReference<>();
        // Up to 20 idles give the code request time to reach the test server, which records the
        // last code sent to prefix 62 and this number.
        for (int i = 0; i < 20 && code.get() == null; i++) {
            StartApp.idle();
            code.set(StartApp.server.lastCode("62", "81235021"));
        }
        ((EditText) sms.findViewById(R.id.login_code_edit)).setText(code.get());
        sms.findViewById(R.id.btn_check_login).performClick();
        // A correct code moves on to the set-password screen, which is built so its password field
        // can be filled.
        Activity set = build(next());
        assertEquals(RegistedSetPasswordActivity.class, set.getClass());
        ((EditText) set.findViewById(R.id.login_way_password_edit)).setText("secret12");
        set.findViewById(R.id.btn_check_login).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // A guest again (logged out), the member logs in from the link's password screen.
        AtomicReference<Object> guest = new AtomicReference<>();
        // guestRegister replaces the logged-in account with a guest, and the isGuest checks below
        // rely on that.
        AccountManager.INSTANCE.guestRegister((ok, error) -> guest.set(ok));
        answer(guest);
        Activity login = openFromPages(web, "hilive://to_password_login" + number);
        EditText password = login.findViewById(R.id.login_way_password_edit);
        password.setText("secret13");
        login.findViewById(R.id.btn_check_login).performClick();
        StartApp.idle();
        // The wrong password is refused with a toast and leaves the guest account in place.
        assertEquals("wrong phone number or password", ShadowToast.getTextOfLatestToast());
        assertTrue(Account.INSTANCE.isGuest());
        password.setText("secret12");
        login.findViewById(R.id.btn_check_login).performClick();
        // With the saved password, the member is logged in again under the same user id Pat had.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(Account.INSTANCE.isGuest());
        assertEquals(pat, Account.INSTANCE.getUserId());
    }

    public static class TabListener {
        final List<IntPair> tabs = new ArrayList<>();

        @Subscribe
        public void onTab(IntPair tab) {
            tabs.add(tab);
        }
    }

    /** Routes the URL as the app's callers do, and returns the screen it started. */
    private static Intent route(Activity from, String url) {
        // openUrl must report true for a URL it handled. The started intent comes from the
        // launching activity's shadow, not the application's.
        assertTrue(url, UrlRouter.openUrl(from, url, "other"));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue(url, next != null);
        return next;
    }

    /**
     * Opens the link as a Flutter page does (openPage "native") and as a web page does (its scheme
     * message): both start the same screen, which is built from the first and returned.
     */
    private Activity openFromPages(WebActivity web, String url) throws Exception {
        assertTrue(url, UrlRouter.isRoutableUrl(url));
        Map<String, Object> page = new HashMap<>();
        page.put("pageName", "native");
        page.put("url", url);
        AtomicReference<Object> answer = new AtomicReference<>();
        FlutterEngineCache.getInstance().get("flutter://home_list").getDartExecutor().handlers
                .get("flutter.channel.name/common").onMethodCall(new MethodCall("openPage", page), answer::set);
        assertEquals(true, answer.get());
        // Starts from these bridges are recorded on the application, so both intents are popped
        // from its shadow in turn.
        Intent fromFlutter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The web route reuses WebActivityTest's sender with the hiliveScheme handler and no
        // callback id, since no answer is read.
        WebActivityTest.pageSends(web, "hiliveScheme", new JSONObject().put("url", url).toString(), null);
        Intent fromWeb = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Comparing toUri(0) checks component, data and extras together, and the url is the
        // failure message.
        assertEquals(url, fromFlutter.toUri(0), fromWeb.toUri(0));
        return build(fromFlutter);
    }

    private WebActivity linksPage(Activity from) throws Exception {
        // The links page loads from the test server. Its WebActivity is built from the next
        // started intent, so its bridge can be driven.
        WebActivity.startWebActivity(from, WebRequest.of("Links", "https://" + StartApp.server.address() + "/h5/links"));
        return (WebActivity) build(next());
    }

    /** Builds the screen, kept to be closed after the test (so that later log-ins run). */
    private Activity build(Intent intent) throws Exception {
        // The class is looked up from the intent's component name, and setup() runs create, start
        // and resume with that intent.
        ActivityController<? extends Activity> page = Robolectric.buildActivity(Class.forName(
                intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        pages.add(page);
        return page.get();
    }

    @After
    public void closePages() {
        for (ActivityController<?> page : pages) {
            // Each screen is paused, stopped and destroyed, then the list is emptied for the next
            // test.
            page.pause().stop().destroy();
        }
        pages.clear();
    }

    /** Waits 4 s for the value, letting the clock run (so that frames the open screens asked for lift their hold on the main looper). */
    private static Object answer(AtomicReference<Object> value) throws Exception {
        // 80 rounds of 50 ms looper time and 25 ms real sleep give 4 s of clock and about 2 s of
        // wall time for work on other threads.
        for (int i = 0; i < 80 && value.get() == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        // A value still null after the last round fails here rather than as a later
        // NullPointerException.
        assertNotNull(value.get());
        return value.get();
    }

    /** The screen started next (waits 4 s for it). */
    private static Intent next() throws Exception {
        Intent next = null;
        for (int i = 0; i < 80 && next == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
            // Starts are popped from the application's shadow, so each call consumes one started
            // intent.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }
}
