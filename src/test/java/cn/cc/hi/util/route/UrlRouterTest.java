package cn.cc.hi.util.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.cc.hi.StartApp;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.flutter.FlutterSplashActivity;
import cn.cc.hi.live.ui.activity.ActivityLivePlay;
import cn.cc.hi.ui.home.IntPair;
import cn.cc.hi.ui.main.MainActivity;
import cn.cc.hi.ui.me.edit.EditInfoActivity;
import cn.cc.hi.ui.user.follower.UserFollowsActivity;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.ui.webview.WebActivity;
import cn.cc.jsbridge.WebRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/** App scheme URLs open the screens they name. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UrlRouterTest {

    @Test
    public void aSchemeUrlOpensTheScreenItNames() throws Exception {
        Activity from = StartApp.launch();

        Intent profile = route(from, "hilive://profile?mid=777");
        assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(777L, profile.getLongExtra("bundle_member_id", 0));

        Intent follows = route(from, "hilive://follow?mid=778");
        assertEquals(UserFollowsActivity.class.getName(), follows.getComponent().getClassName());
        assertEquals(778L, follows.getLongExtra("bundle_mid", 0));

        Intent room = route(from, "hilive://live/roomdetail?sid=9001&f=banner");
        assertEquals(ActivityLivePlay.class.getName(), room.getComponent().getClassName());
        assertEquals(9001L, room.getLongExtra("id", 0));
        assertEquals("banner", room.getStringExtra("from"));

        Intent flutter = route(from, "hilive://detail?route=wallet&arguments=%7B%7D");
        assertEquals(FlutterSplashActivity.class.getName(), flutter.getComponent().getClassName());
        assertEquals("wallet", flutter.getStringExtra("router"));
        assertEquals("{}", flutter.getStringExtra("arguments"));

        assertEquals(LoginActivity.class.getName(), route(from, "hilive://to_login").getComponent().getClassName());
        assertEquals(EditInfoActivity.class.getName(),
                route(from, "hilive://to_edit_profile").getComponent().getClassName());
    }

    @Test
    public void aWebviewUrlWithARelativePathOpensThePageOnTheH5Host() throws Exception {
        Activity from = StartApp.launch();

        Intent web = route(from, "hilive://webview?path=act%2Frank%3Fid%3D3&title=Top%20fans");

        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebRequest request = web.getParcelableExtra("web_data");
        assertEquals("https://" + StartApp.server.address() + "/act/rank?id=3", request.target);
        assertEquals("Top fans", request.title);
    }

    @Test
    public void toHomePageOpensTheMainScreenOnTheTabItNames() throws Exception {
        Activity from = StartApp.launch();
        TabListener tabListener = new TabListener();
        List<IntPair> tabs = tabListener.tabs;
        EventBus.getDefault().register(tabListener);
        try {
            Intent main = route(from, "hilive://to_home_page?tab=home&index=live");

            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(1, tabs.size());
            assertEquals(0, tabs.get(0).first);
            assertEquals(2, tabs.get(0).second);
        } finally {
            EventBus.getDefault().unregister(tabListener);
        }
    }

    @Test
    public void urlsOfOtherSchemesOrUnknownHostsOpenNothing() throws Exception {
        Activity from = StartApp.launch();

        assertFalse(UrlRouter.openUrl(from, "https://example.com/profile?mid=1", "other"));
        assertFalse(UrlRouter.openUrl(from, "hilive://nowhere?mid=1", "other"));
        assertFalse(UrlRouter.isRoutableUrl("https://example.com/profile?mid=1"));

        assertNull(shadowOf(from).getNextStartedActivity());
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
        assertTrue(url, UrlRouter.openUrl(from, url, "other"));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue(url, next != null);
        return next;
    }
}
