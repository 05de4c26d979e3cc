package cn.cc.hi.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.feature.account.AccountManager;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.json.account.LoginResult;
import cn.cc.hi.ui.dialog.RatingDialog;
import cn.cc.hi.ui.preview.GPreviewActivity;
import cn.cc.hi.ui.preview.enitity.ImageViewInfo;
import cn.cc.hi.ui.setting.FeedbackActivity;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.widget.StarRatingBar;
import cn.cc.jsbridge.WebRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Web pages in the app's web activity, and the page's bridge messages handled by the app. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebActivityTest {

    @Test
    public void aPageOpensUnderItsTitleWithTheMembersDeviceInfo() throws Exception {
        Activity from = StartApp.launch();
        StartApp.logIn("81230001", "Webber");
        // The page already has a query, so the device info is expected to follow as "&deviceinfo="
        // plus the URL-encoded JSON.
        String page = "https://" + StartApp.server.address() + "/h5/help?lang=en";

        WebActivity web = open(from, WebRequest.of("Help", page));

        assertEquals("Help", ((TextView) web.findViewById(R.id.icon_title)).getText().toString());
        // getLastLoadedUrl gives the URL the WebView was told to load; everything after the prefix
        // is decoded and parsed.
        String loaded = shadowOf(web.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page + "&deviceinfo="));
        JSONObject info = new JSONObject(URLDecoder.decode(
                loaded.substring((page + "&deviceinfo=").length()), "UTF-8"));
        // userstatus is expected to be 2 for this logged-in member, and nickname is the name given
        // at logIn.
        assertEquals(2, info.getInt("userstatus"));
        assertEquals("Webber", info.getString("nickname"));
    }

    @Test
    public void aFullscreenPageHidesTheTitleBar() throws Exception {
        Activity from = StartApp.launch();

        // fullscreen=1 in the page URL must hide the action bar.
        WebActivity web = open(from, WebRequest.of("Game", "https://" + StartApp.server.address() + "/h5/game?fullscreen=1"));

        assertEquals(View.GONE, web.findViewById(R.id.action_bar).getVisibility());
    }

    @Test
    public void thePageReadsTheMembersStatusThroughTheBridge() throws Exception {
        Activity from = StartApp.launch();
        LoginResult member = StartApp.logIn("81230002", "Reader");
        WebActivity web = open(from, WebRequest.of("Info", "https://" + StartApp.server.address() + "/h5/info"));

        // getDeviceInfo is sent with empty data and callback cb_1; the reply carries h_m, which
        // must equal the member's mid.
        pageSends(web, "getDeviceInfo", "{}", "cb_1");

        JSONObject reply = replyTo(web, "cb_1");
        assertEquals(2, reply.getInt("userstatus"));
        assertEquals(member.mid, reply.getLong("h_m"));
    }

    @Test
    public void anAppSchemeUrlFromThePageOpensTheScreenItNamesAndClosesThePage() throws Exception {
        Activity from = StartApp.launch();
        WebActivity web = open(from, WebRequest.of("Event", "https://" + StartApp.server.address() + "/h5/event"));

        // The scheme URL names the profile screen with mid 4321, and closeCurrent is true, so the
        // profile intent must carry 4321 under bundle_member_id and the web screen must finish.
        pageSends(web, "hiliveScheme", "{\"url\":\"hilive://profile?mid=4321\",\"closeCurrent\":true}", null);

        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(MemberProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4321L, next.getLongExtra("bundle_member_id", 0));
        assertTrue(web.isFinishing());
    }

    @Test
    public void aGuestAskedToLogInByThePageGoesToTheLoginScreenAndThePageHearsOfTheLogin() throws Exception {
        Activity from = StartApp.launch();
        // A guest, as after logging out in the settings (a member may be logged in from an earlier test).
        AtomicReference<Object> guest = new AtomicReference<>();
        // Registering a guest replaces any member left logged in.
        AccountManager.INSTANCE.guestRegister((ok, error) -> guest.set(ok));
        StartApp.waitFor(guest);
        WebActivity web = open(from, WebRequest.of("Gift", "https://" + StartApp.server.address() + "/h5/gift"));

        pageSends(web, "login", "{}", "cb_login");

        ShadowActivity.IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is started for a result with request code 274.
        assertEquals(274, login.requestCode);
        // receiveResult hands RESULT_OK back to the web screen, which then answers cb_login with
        // ret 1.
        shadowOf(web).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, replyTo(web, "cb_login").getInt("ret"));
    }

    @Test
    public void closeWindowFinishesThePageWithOk() throws Exception {
        Activity from = StartApp.launch();
        WebActivity web = open(from, WebRequest.of("Done", "https://" + StartApp.server.address() + "/h5/done"));

        // The message carries neither data nor a callback id.
        pageSends(web, "closeWindow", null, null);

        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    @Test
    public void aPagesTwoItemMenuOpensInTheOptionSheetAndTheChosenItemsCallbackReachesThePage() throws Exception {
        Activity from = StartApp.launch();
        WebActivity web = open(from, WebRequest.of("Event", "https://" + StartApp.server.address() + "/h5/event"));
        // Each of the two items names a callback that the app calls in the page when that item is
        // chosen.
        pageSends(web, "initMenuConfig", "{\"items\":[{\"id\":\"rules\",\"title\":\"Rules\",\"callback\":\"onRules\"},"
                + "{\"id\":\"share\",\"title\":\"Share\",\"callback\":\"onShare\"}]}", null);

        // The option button opens a sheet whose rows sit in vgActionContainer in the order the
        // page gave.
        web.findViewById(R.id.option).performClick();
        ViewGroup rows = web.findViewById(R.id.vgActionContainer);
        assertEquals("Rules", ((TextView) rows.getChildAt(0).findViewById(R.id.tvItem)).getText().toString());
        // Clicking the second row sends its callback name, onShare, into the page as a handler
        // message, and the sheet closes.
        rows.getChildAt(1).findViewById(R.id.linearItem).performClick();

        assertEquals("onShare", lastMessage(web).getString("handlerName"));
        assertNull(web.findViewById(R.id.sd_check_sheet));
    }

    @Test
    public void linksToOtherAppsAreNotLoadedInThePage() throws Exception {
        Activity from = StartApp.launch();
        WebActivity web = open(from, WebRequest.of("Links", "https://" + StartApp.server.address() + "/h5/links"));

        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web.webView, "intent://scan/#Intent;scheme=zxing;end"));

        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void thePagesNetworkTestImageBrowsingAndEmptyRequestsAreEachHandled() throws Exception {
        Activity from = StartApp.launch();
        WebActivity web = open(from, WebRequest.of("Tools", "https://" + StartApp.server.address() + "/h5/tools"));

        // With showLoading a progress view is used, and it must be gone once the reply with
        // available true arrives.
        pageSends(web, "networkTestInfo", "{\"showLoading\":true}", "cb_net");
        assertTrue(replyTo(web, "cb_net").getBoolean("available"));
        assertNull(web.findViewById(R.id.view_progress_hub));

        String second = "https://" + StartApp.server.address() + "/img/2";
        // Index 1 picks the second image, so the preview gets position 1 and the full list, whose
        // second entry is that URL.
        pageSends(web, "browseImages", "{\"images\":[\"https://" + StartApp.server.address() + "/img/1\",\""
                + second + "\"],\"index\":1}", "cb_browse");
        assertEquals(1, replyTo(web, "cb_browse").getInt("ret"));
        Intent preview = shadowOf(web).getNextStartedActivity();
        assertEquals(GPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", 0));
        assertEquals(second, preview.<ImageViewInfo>getParcelableArrayListExtra("imagePaths").get(1).getUrl());

        pageSends(web, "saveImage", "{}", "cb_save");
        // saveImage with empty data answers ret as the string "-1", not as a number.
        assertEquals("-1", replyTo(web, "cb_save").getString("ret"));
        // A profile request without data leaves the page as it is.
        pageSends(web, "viewProfile", null, null);
        assertNull(shadowOf(web).getNextStartedActivity());
        assertFalse(web.isFinishing());
    }

    @Test
    public void createdFeedbackShowsTheRatingDialogWhoseRatingReachesTheServer() throws Exception {
        Activity from = StartApp.launch();
        StartApp.logIn("81230003", "Rater");
        // The feedback screen is started from the launch activity, and the captured intent is
        // built as a FeedbackActivity that is used as a WebActivity.
        FeedbackActivity.start(from, WebRequest.of("Feedback", "https://" + StartApp.server.address() + "/h5/feedback"));
        WebActivity page = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();

        // dispatchToNative with from set to createFeedback must show the rating dialog.
        pageSends(page, "dispatchToNative", "{\"from\":\"createFeedback\"}", null);

        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog && rating.isShowing());
        ((StarRatingBar) rating.findViewById(R.id.rating)).setRate(3);
        ((EditText) rating.findViewById(R.id.reason)).setText("too slow");
        rating.findViewById(R.id.confirm).performClick();
        // Polls for up to 200 rounds of 25 ms until the server's reports include the reason, then
        // checks that the appstore feedback path is among them.
        for (int i = 0; i < 200 && !StartApp.server.reports().toString().contains("too slow"); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(StartApp.server.reports().toString(),
                StartApp.server.reports().toString().contains("/feedback/feedback/appstore"));
    }

    @Test
    public void aPageSharesAnImageToWhatsAppAsAContentUriOfTheAppsFileProvider() throws Exception {
        Activity from = StartApp.launch();
        StartApp.logIn("81232001", "Sharer");
        // A 40 by 40 bitmap is encoded as PNG and uploaded as a base64 data URI with no line
        // breaks; the returned string is the image URL the page shares.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicReference<Object> uploaded = new AtomicReference<>();
        AccountApi.uploadImage("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), "share")
                .subscribe(uploaded::set, uploaded::set);
        String image = (String) StartApp.waitFor(uploaded);
        WebActivity web = open(from, WebRequest.of("Event", "https://" + StartApp.server.address() + "/h5/event"));

        pageSends(web, "shareWithType", new JSONObject().put("type", 1).put("img_url", image).toString(), "cb_share");

        Intent chooser = null;
        // The chooser may start only after the image is fetched, so the test idles up to 20 times
        // until an activity has been started.
        for (int i = 0; i < 20 && chooser == null; i++) {
            StartApp.idle();
            chooser = shadowOf(web).getNextStartedActivity();
        }
        // The share intent itself sits inside the chooser under EXTRA_INTENT and must be aimed at
        // the package the test names.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.efgiuhgef.fileprovider", shared.getAuthority());
        // The stream is a content URI under the app's file provider; the test compares available()
        // on the opened stream with the PNG's byte count.
        assertEquals(png.size(), web.getContentResolver().openInputStream(shared).available());
    }

    /** Starts the web activity as the app does, and builds the screen that it started. */
    public static WebActivity open(Activity from, WebRequest request) {
        WebActivity.startWebActivity(from, request);
        // The intent is captured from the launch activity rather than built here, so the screen
        // gets exactly the extras startWebActivity put in.
        Intent intent = shadowOf(from).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Idling the main looper for 100 ms runs what the screen posted while setting up.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return web;
    }

    /** The page has loaded: the bridge script goes in and the bridge opens. */
    private static void loaded(WebActivity web) {
        // onPageFinished is called directly, with the last loaded URL standing in for the finished
        // page.
        web.webViewClient.onPageFinished(web.webView, shadowOf(web.webView).getLastLoadedUrl());
    }

    /** The page's bridge script hands its queued message to the app through the yy:// URL. */
    public static void pageSends(WebActivity web, String handler, String data, String callbackId) throws Exception {
        loaded(web);
        // data is put as a string rather than a nested object, so callers pass JSON text and it
        // travels as text.
        JSONObject message = new JSONObject().put("handlerName", handler);
        if (data != null) {
            message.put("data", data);
        }
        if (callbackId != null) {
            message.put("callbackId", callbackId);
        }
        // The queue is a one-message JSON array; for closeWindow with no data or callback it is
        // [{"handlerName":"closeWindow"}], then URL-encoded into the _fetchQueue URL.
        String queue = new JSONArray().put(message).toString();
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web.webView,
                "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")));
        // Running the main looper lets the handler work posted on the main thread finish before
        // the caller checks.
        ShadowLooper.idleMainLooper();
    }

    /** The answer that the app hands back into the page for the message with this callback id (waits 5 s for it). */
    public static JSONObject replyTo(WebActivity web, String callbackId) throws Exception {
        String script = shadowOf(web.webView).getLastEvaluatedJavascript();
        // Stops as soon as the last script names the callback id; after 200 rounds of 25 ms the
        // assertions below fail instead.
        for (int i = 0; i < 200 && (script == null || !script.contains(callbackId)); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
            script = shadowOf(web.webView).getLastEvaluatedJavascript();
        }
        JSONObject message = lastMessage(web);
        assertEquals(callbackId, message.getString("responseId"));
        // responseData is itself JSON text, so it is parsed a second time.
        return new JSONObject(message.getString("responseData"));
    }

    /** The last message that the app handed into the page. */
    private static JSONObject lastMessage(WebActivity web) throws Exception {
        String script = shadowOf(web.webView).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        assertTrue(script, script != null && script.startsWith(prefix));
        // The prefix and the last two characters are stripped, leaving the quoted argument;
        // wrapping it in brackets lets the JSON array parser unquote it, and the resulting text is
        // parsed as the message.
        String quoted = script.substring(prefix.length(), script.length() - 2);
        return new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
    }
}
