package cn.cc.hi.ui.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.StartApp;
import cn.cc.jsbridge.WebRequest;

import com.zhihu.matisse.ui.MatisseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** A page asks for a picture (MediaPicker): the member picks one in the app's picker and it is uploaded to the server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebPictureUploadTest {

    /** The phone's media store, holding the pictures on the phone (one row per file). */
    public static class Gallery extends ContentProvider {
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.MediaColumns._ID: row[i] = 7L; break;
                    case MediaStore.MediaColumns.MIME_TYPE: row[i] = "image/png"; break;
                    case MediaStore.MediaColumns.DATA: row[i] = picture.getAbsolutePath(); break;
                    case MediaStore.MediaColumns.SIZE: row[i] = picture.length(); break;
                    case MediaStore.MediaColumns.WIDTH: row[i] = 4; break;
                    case MediaStore.MediaColumns.HEIGHT: row[i] = 3; break;
                    case MediaStore.Images.ImageColumns.BUCKET_ID: row[i] = "1"; break;
                    case MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME: row[i] = "Camera"; break;
                    default: row[i] = 0; break;
                }
            }
            rows.addRow(row);
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPictureThePagePicksIsUploadedAndThePageGetsItsAddress() throws Exception {
        Activity from = StartApp.launch();
        StartApp.logIn("81240001", "Painter");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4, 5, 6, 7, 8};
        Gallery.picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_0007.png");
        Files.write(Gallery.picture.toPath(), png);
        Robolectric.buildContentProvider(Gallery.class).create("media");
        WebActivity.startWebActivity(from, WebRequest.of("Upload",
                "https://" + StartApp.server.address() + "/h5/upload"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        pageSends(web, "uploadFile", "{\"fileType\":\"img\",\"multiple\":false,\"count\":1}", "cb_up");

        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), pick.intent.getComponent().getClassName());
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup().get();
        RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) ((android.view.ViewGroup) picker
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < 40 && (grid.getAdapter().getItemCount() < 2 || grid.getChildCount() < 2); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        // The camera tile first, then the picture on the phone.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(1).performClick();
        ((android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(web).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        JSONObject reply = null;
        for (int i = 0; i < 200 && reply == null; i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
            reply = replyTo(web, "cb_up");
        }
        assertNotNull("no answer to the page", reply);
        assertEquals(reply.toString(), 1, reply.getInt("ret"));
        String address = reply.getString("image");
        assertTrue(address, address.startsWith("https://" + StartApp.server.address() + "/img/"));
        try (okhttp3.Response stored = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(address).build()).execute()) {
            assertEquals(200, stored.code());
            assertArrayEquals(png, stored.body().bytes());
        }
    }

    @Test
    public void closingThePickerWithoutAPictureTellsThePageItWasCancelled() throws Exception {
        Activity from = StartApp.launch();
        StartApp.logIn("81240002", "Undecided");
        WebActivity.startWebActivity(from, WebRequest.of("Upload",
                "https://" + StartApp.server.address() + "/h5/upload"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        pageSends(web, "uploadFile", "{\"fileType\":\"img\"}", "cb_up");
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();

        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);

        JSONObject reply = replyTo(web, "cb_up");
        assertNotNull("no answer to the page", reply);
        assertEquals(0, reply.getInt("ret"));
        // The page may ask again: the picker opens anew.
        pageSends(web, "uploadFile", "{\"fileType\":\"img\"}", "cb_again");
        assertEquals(MatisseActivity.class.getName(),
                shadowOf(web).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The page's bridge script hands its queued message to the app through the yy:// URL. */
    private static void pageSends(WebActivity web, String handler, String data, String callbackId) throws Exception {
        web.webViewClient.onPageFinished(web.webView, shadowOf(web.webView).getLastLoadedUrl());
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data)
                .put("callbackId", callbackId);
        String queue = new JSONArray().put(message).toString();
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web.webView,
                "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")));
        ShadowLooper.idleMainLooper();
    }

    /** The answer that the app handed back into the page for this callback id, or null. */
    private static JSONObject replyTo(WebActivity web, String callbackId) throws Exception {
        String script = shadowOf(web.webView).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (script == null || !script.startsWith(prefix)) {
            return null;
        }
        String quoted = script.substring(prefix.length(), script.length() - 2);
        JSONObject message = new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
        if (!callbackId.equals(message.optString("responseId"))) {
            return null;
        }
        return new JSONObject(message.getString("responseData"));
    }
}
