/*
 * Exercises the work the Application sets up behind every screen, through the app's own API
 * classes against StartApp.server. Each test launches the app first, then acts through the shared
 * Account.INSTANCE singleton and the app's databases. The cases covered are an expired token
 * ending in a new session for the same member, or a guest when the password is refused; a device
 * id that stays the same; a repeated push stored once; analytics events held in batches; and an
 * app-scheme link routed through the splash to the main screen. Asynchronous results are caught in
 * an AtomicReference and awaited with StartApp.waitFor.
 */
package cn.cc.hi.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import app.report.AnalyticsSdk;
import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.analytics.event.EventTracker;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.api.user.UserSettingApi;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.splash.SplashActivity;
import cn.cc.hi.json.account.LoginResult;
import cn.cc.hi.push.notify.NotifyDatabase;
import cn.cc.hi.ui.main.MainActivity;
import cn.cc.push.delivery.PushManager;

import com.zy.network.ClientErrorException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs the Application starts for every screen: network rules, device id, databases, analytics. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppInfraTest {

    @Test
    public void aCallWithATokenTheServerNoLongerKnowsMakesTheAppAuthenticateAgain() throws Exception {
        StartApp.launch();
        LoginResult me = StartApp.logIn("81230401", "Lapsed");
        Account.INSTANCE.setToken("expired");

        AtomicReference<Object> first = new AtomicReference<>();
        // Both the value and the error go into one reference, so waitFor returns whichever comes
        // first and the test tells them apart by type.
        new UserSettingApi().getSettings().subscribe(first::set, first::set);
        Object failed = StartApp.waitFor(first);
        assertTrue(String.valueOf(failed), failed instanceof ClientErrorException);
        // The test expects error code -2 for a token the server does not know.
        assertEquals(-2, ((ClientErrorException) failed).errCode());

        // The error handler has the app authenticate the same member again, with a new session.
        for (int i = 0; i < 200 && "expired".equals(Account.INSTANCE.getToken()); i++) {
            // The new login runs asynchronously, so the loop idles the main looper and sleeps, up
            // to 200 rounds of 25 ms (about 5 s), until the token changes.
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertNotEquals("expired", Account.INSTANCE.getToken());
        // The member's id, not a new guest id, shows that the stored phone and password were used
        // to log in again.
        assertEquals(me.mid, Account.INSTANCE.getUserId());
        assertTrue(!Account.INSTANCE.isGuest());
        AtomicReference<Object> again = new AtomicReference<>();
        new UserSettingApi().getSettings().subscribe(again::set, again::set);
        // A second call with the new token must succeed, which shows the session is valid and not
        // just different.
        assertTrue(String.valueOf(again.get()), !(StartApp.waitFor(again) instanceof Throwable));
    }

    @Test
    public void whenTheServerRefusesTheMembersSecretTooTheAppFallsBackToAGuest() throws Exception {
        StartApp.launch();
        LoginResult me = StartApp.logIn("81230402", "Gone");
        Account.INSTANCE.setToken("expired");
        // A wrong stored password makes the new login fail, which sends the app down the guest
        // path.
        Account.INSTANCE.setPassword("not-the-secret");

        AtomicReference<Object> first = new AtomicReference<>();
        new UserSettingApi().getSettings().subscribe(first::set, first::set);
        assertEquals(-2, ((ClientErrorException) StartApp.waitFor(first)).errCode());

        // Waits while the user id is still the member's and stops once it changes, or after 200
        // rounds.
        for (int i = 0; i < 200 && Account.INSTANCE.getUserId() == me.mid; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertNotEquals(me.mid, Account.INSTANCE.getUserId());
        assertTrue(Account.INSTANCE.isGuest());
        // The guest fallback must also tell the user, with the accountimpl_1003 string as a toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.accountimpl_1003),
                ShadowToast.getTextOfLatestToast());
        // The guest's session is one the server knows.
        AtomicReference<Object> again = new AtomicReference<>();
        new UserSettingApi().getSettings().subscribe(again::set, again::set);
        assertTrue(String.valueOf(again.get()), !(StartApp.waitFor(again) instanceof Throwable));
    }

    @Test
    public void theDeviceIdIsKeptAndEveryRequestCarriesItSoTheServerFindsTheSameGuest() throws Exception {
        StartApp.launch();
        long guest = Account.INSTANCE.getUserId();
        assertTrue(Account.INSTANCE.isGuest());
        // Captured before the request so it can be compared with the id afterwards.
        String id = AppController.instance().deviceID();

        // A guest registration sends the device id as a common parameter: the server knows it.
        AtomicReference<Object> answer = new AtomicReference<>();
        AccountApi.guestRegister(null).subscribe(answer::set, answer::set);
        Object json = StartApp.waitFor(answer);
        // Registering again returns the existing guest's mid, which shows the server matched the
        // device by the id sent with the request.
        assertEquals(guest, ((cn.cc.hi.json.account.GuestRegisterJson) json).mid);
        // The id must be unchanged after the call, so it is kept rather than made anew.
        assertEquals(id, AppController.instance().deviceID());
    }

    @Test
    public void aPushIdIsKeptOnceInThePushDatabaseHoweverOftenItArrives() throws Exception {
        StartApp.launch();
        String push = "{\"id\":\"dup-1\",\"notify_id\":11,\"type\":2,\"aps\":{\"alert\":{\"title\":\"New\",\"body\":\"A post\"}}}";
        // The same payload is dispatched twice, each time with msg id dup-1, as in a repeated
        // delivery.
        PushManager.dispatch(0, push, RuntimeEnvironment.getApplication());
        PushManager.dispatch(0, push, RuntimeEnvironment.getApplication());

        try (Cursor rows = NotifyDatabase.getDatabase().rawQuery(
                "select msg_type from msg_push_sift where msg_id=?", new String[]{"dup-1"})) {
            // Exactly one row for the id shows the duplicate was dropped, and msg_type 2 is the
            // payload's type field.
            assertEquals(1, rows.getCount());
            assertTrue(rows.moveToFirst());
            assertEquals(2, rows.getInt(0));
        }
    }

    @Test
    public void growthEventsAreHeldUntilTenAreQueuedThenStoredForUploadWithTheChannel() throws Exception {
        StartApp.launch();
        // Nine events stay below the batch size of ten, so nothing is stored yet.
        for (int i = 0; i < 9; i++) {
            EventTracker.INSTANCE.trackComment();
        }
        assertEquals(0, stored("comment").size());

        // The tenth event, of another kind, fills the queue to ten and all of them are stored at
        // once, which is why both event names then have rows.
        EventTracker.INSTANCE.trackGiftSent();

        assertEquals(9, stored("comment").size());
        List<String> gift = stored("gift_sent");
        assertEquals(1, gift.size());
        JSONObject report = new JSONObject(gift.get(0));
        // Each stored report carries the channel under attr, and this build's channel is google.
        assertEquals("google", report.getJSONObject("attr").getString("channel"));
    }

    @Test
    public void aLinkWithTheAppsSchemeFromAnotherAppOpensTheSplashWhichHandsItToTheMainScreen() throws Exception {
        StartApp.launch();
        // The link is opened by a logged-in member, the case in which the test expects the main
        // screen.
        StartApp.logIn("81230411", "Linked");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hilive://liveroom?sid=77"))
                .addCategory(Intent.CATEGORY_BROWSABLE);

        // Resolving through the package manager checks the manifest's filter for the scheme and
        // the BROWSABLE category, as a browser would.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                link.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name)).setup().get();
        StartApp.idle();

        Intent main = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen gets the original link, unchanged, under key_url_string.
        assertEquals("hilive://liveroom?sid=77", main.getStringExtra("key_url_string"));
    }

    /**
     * Returns the raw report JSON stored for one event name, in cursor order, and an empty list
     * when nothing has been stored yet.
     */
    private static List<String> stored(String event) {
        List<String> reports = new ArrayList<>();
        try (Cursor rows = AnalyticsSdk.getDatabase().rawQuery("select REPORT from REPORT where EVENT=?",
                new String[]{event})) {
            while (rows.moveToNext()) {
                reports.add(rows.getString(0));
            }
        }
        return reports;
    }
}
