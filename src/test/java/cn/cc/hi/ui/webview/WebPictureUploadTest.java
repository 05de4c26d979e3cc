/*
 * Drives a web page's picture upload end to end inside Robolectric. A bridge message asking for
 * pictures is fed into the WebActivity's WebViewClient, and the picker it starts is answered with
 * a chosen or cancelled result. The app's answer to the page is then read back from the WebView's
 * last evaluated script. pageSends and replyTo are the two ends of that bridge, and every test
 * sends before it reads. The tests share the picker's double-tap guard, so each idles the main
 * looper past it, and they share StartApp's test server, which stores uploads and serves them
 * back.
 */
package cn.cc.hi.ui.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebChromeClient;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.ui.publish.selectimg.ActivitySelectImage;
import cn.cc.jsbridge.WebRequest;

import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** A page asks for pictures: the app's picker (ImageSelector) opens for as many as it asks, and the picture it hands back is uploaded to the server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebPictureUploadTest {

    @Test
    public void aPictureThePagePicksIsUploadedAndThePageGetsItsAddress() throws Exception {
        Activity from = StartApp.launch();
        StartApp.logIn("81240001", "Painter");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4, 5, 6, 7, 8};
        // The bytes go into a real file in the app's files directory because the picker result
        // carries its absolute path. The same array is compared later with what the server serves.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_0007.png");
        Files.write(picture.toPath(), png);
        WebActivity web = WebActivityTest.open(from, WebRequest.of("Upload",
                "https://" + StartApp.server.address() + "/h5/upload"));

        // The page asks for up to three images, and the picker's limit is checked against that
        // count of 3 below.
        pageSends(web, "uploadFile", "{\"file_type\":\"img\",\"multiple\":true,\"count\":3}", "cb_up");

        // Popping the next activity-for-result checks that the picker started and also gives the
        // exact intent needed to deliver a result to it.
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(ActivitySelectImage.class.getName(), pick.intent.getComponent().getClassName());
        // The picker's limit lives in the SelectionSpec singleton, and it must equal the page's
        // count.
        assertEquals(3, SelectionSpec.getInstance().maxSelectable);
        // The picker hands back the picture chosen, as its next button does.
        ArrayList<ResultItem> chosen = new ArrayList<>();
        chosen.add(new ResultItem(7, picture.getAbsolutePath(), "image/png", null, 4, 3));
        // RESULT_OK with the list under extra_result_selection is what starts the upload. The list
        // holds the one file written above.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_result_selection", chosen));

        JSONObject reply = null;
        // The upload finishes off the main thread. Each of up to 200 rounds advances the looper 25
        // ms and also sleeps 25 ms of real time, about 5 s of each, until the reply for cb_up
        // appears.
        for (int i = 0; i < 200 && reply == null; i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
            reply = replyTo(web, "cb_up");
        }
        assertNotNull("no answer to the page", reply);
        // ret 1 marks success, and the whole reply is the failure message so that a wrong answer
        // shows what the app sent.
        assertEquals(reply.toString(), 1, reply.getInt("ret"));
        String address = reply.getString("image");
        assertTrue(address, address.startsWith("https://" + StartApp.server.address() + "/img/"));
        // Fetching the returned address with a plain OkHttp client proves the server stored
        // exactly the bytes written to the file, not just that some address came back.
        try (okhttp3.Response stored = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(address).build()).execute()) {
            assertEquals(200, stored.code());
            assertArrayEquals(png, stored.body().bytes());
        }
        // The picker's guard against a double tap lets go (after 400 ms) before the next test.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void closingThePickerWithoutAPictureTellsThePageItWasCancelled() throws Exception {
        Activity from = StartApp.launch();
        StartApp.logIn("81240002", "Undecided");
        WebActivity web = WebActivityTest.open(from, WebRequest.of("Upload",
                "https://" + StartApp.server.address() + "/h5/upload"));
        pageSends(web, "uploadFile", "{\"file_type\":\"img\"}", "cb_up");
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();

        // A null data intent with RESULT_CANCELED is the path where there is no picture to upload.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);

        JSONObject reply = replyTo(web, "cb_up");
        assertNotNull("no answer to the page", reply);
        // ret 0 is the cancelled answer, apart from the 1 of a successful upload.
        assertEquals(0, reply.getInt("ret"));
        // The page may ask again: the picker opens anew.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // A new callback id keeps the second request's answer apart from cb_up.
        pageSends(web, "uploadFile", "{\"file_type\":\"img\"}", "cb_again");
        assertEquals(ActivitySelectImage.class.getName(),
                shadowOf(web).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The picker's guard against a double tap lets go (after 400 ms) before the next test.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // The page's own file input: closing its picker answers no file, so the input works again.
        AtomicReference<Object> files = new AtomicReference<>("none");
        // files starts as "none" rather than null. The null checked below therefore proves the
        // callback ran with null, not that it never ran.
        web.chromeClient.onShowFileChooser(web.webView, files::set, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // Cancelling the chooser that the WebChromeClient started must hand null to the page's
        // callback.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(files.get());
    }

    @Test
    public void aPictureTooBigToUploadIsRefusedAndThePageMayPickAgain() throws Exception {
        Activity from = StartApp.launch();
        StartApp.logIn("81240003", "Panorama");
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_0009.png");
        // 8500 × 1024 = 8,704,000 zero bytes, a size the test expects to be refused rather than
        // uploaded.
        Files.write(picture.toPath(), new byte[8500 * 1024]);
        WebActivity web = WebActivityTest.open(from, WebRequest.of("Upload",
                "https://" + StartApp.server.address() + "/h5/upload"));
        pageSends(web, "uploadFile", "{\"file_type\":\"img\"}", "cb_big");
        ArrayList<ResultItem> chosen = new ArrayList<>();
        chosen.add(new ResultItem(9, picture.getAbsolutePath(), "image/png", null, 4, 3));
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_result_selection", chosen));

        // The progress hub comes down, and the page, told that it failed, may pick again.
        assertNull(web.findViewById(R.id.view_progress_hub));
        // Idling 500 ms lets the picker's double-tap guard release before the second request opens
        // it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        pageSends(web, "uploadFile", "{\"file_type\":\"img\"}", "cb_again");
        assertEquals(ActivitySelectImage.class.getName(),
                shadowOf(web).getNextStartedActivityForResult().intent.getComponent().getClassName());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The page's bridge script hands its queued message to the app through the yy:// URL. */
    private static void pageSends(WebActivity web, String handler, String data, String callbackId) throws Exception {
        // The current URL is reported as finished loading before the message is sent, as a loaded
        // page would be.
        web.webViewClient.onPageFinished(web.webView, shadowOf(web.webView).getLastLoadedUrl());
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data)
                .put("callbackId", callbackId);
        // The bridge takes a JSON array of queued messages. Here the queue holds one message with
        // handlerName, data (itself a JSON string) and callbackId.
        String queue = new JSONArray().put(message).toString();
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web.webView,
                "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")));
        // Idling runs the main-looper work the handler posted, such as starting the picker.
        ShadowLooper.idleMainLooper();
    }

    /** The answer that the app handed back into the page for this callback id, or null. */
    private static JSONObject replyTo(WebActivity web, String callbackId) throws Exception {
        // Only the last evaluated script is inspected, so a later script hides an earlier reply.
        String script = shadowOf(web.webView).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (script == null || !script.startsWith(prefix)) {
            return null;
        }
        // Cutting the prefix and the last two characters leaves the single quoted argument.
        // Wrapping it in brackets lets JSONArray unescape it as a JSON string, which is then
        // parsed as the message object.
        String quoted = script.substring(prefix.length(), script.length() - 2);
        JSONObject message = new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
        // A message for another callback id counts as no answer yet, which keeps a polling caller
        // waiting.
        if (!callbackId.equals(message.optString("responseId"))) {
            return null;
        }
        // responseData is itself a JSON string, parsed into the reply that holds ret and image.
        return new JSONObject(message.getString("responseData"));
    }
}
