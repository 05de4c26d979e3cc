package cn.cc.hi.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;

import app.report.AnalyticsSdk;
import cn.cc.hi.StartApp;
import cn.cc.hi.app.AppController;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.game.EgretActivity;
import cn.cc.hi.json.account.LoginResult;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The Flutter pages' common channel (what the app answers to the Dart side's calls) and the game screen it opens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FlutterChannelTest {

    @Test
    public void dartGetsTheMemberAndTheServersAnswersHasItsEventsStoredAndOpensAFlutterPage() throws Exception {
        StartApp.launch();
        LoginResult me = StartApp.logIn("81230301", "Fluttery");
        // The handler is taken from the engine's executor by channel name, without going through
        // any Dart code.
        MethodChannel.MethodCallHandler common = FlutterEngineCache.getInstance().get("flutter://home_list")
                .getDartExecutor().handlers.get("flutter.channel.name/common");
        // A missing registration fails here with a message instead of failing later on a null.
        assertNotNull("no handler on the home engine's common channel", common);

        Map<?, ?> user = (Map<?, ?>) call(common, "userInfo", null);
        assertEquals(true, user.get("isLogin"));
        assertEquals(Account.INSTANCE.getToken(), user.get("token"));
        // The member comes as a JSON string inside the answer map, so it is parsed before reading
        // the name.
        assertEquals("Fluttery", new JSONObject((String) user.get("userInfo")).getString("name"));

        Map<?, ?> config = (Map<?, ?>) call(common, "getConfig", null);
        assertEquals(AppController.instance().deviceID(), config.get("deviceID"));

        // A request from Dart goes out through the app's own client, with the member's session.
        Map<String, Object> params = new HashMap<>();
        params.put("target_mid", me.mid);
        Map<String, Object> request = new HashMap<>();
        request.put("url", "/account/user_profile");
        request.put("method", "post");
        request.put("params", params);
        Map<?, ?> answer = (Map<?, ?>) call(common, "request", request);
        // The whole answer is the assertion message, so a failure shows the server's reply.
        assertEquals(answer.toString(), true, answer.get("success"));
        assertEquals("Fluttery", new JSONObject((String) answer.get("response")).getJSONObject("member").getString("name"));

        // A GET goes out with its params in the query.
        Map<String, Object> get = new HashMap<>();
        get.put("url", "/config/get");
        get.put("method", "get");
        get.put("params", params);
        answer = (Map<?, ?>) call(common, "request", get);
        // version 1 is what the test server's config answers here.
        assertEquals(answer.toString(), 1, new JSONObject((String) answer.get("response")).getInt("version"));

        // A failing request is answered with the server's code.
        params.put("target_mid", 99999999L);
        answer = (Map<?, ?>) call(common, "request", request);
        assertEquals(false, answer.get("success"));
        // The error code from the failing request is passed on as -1.
        assertEquals(-1, answer.get("errorCode"));

        // An event from Dart is stored for upload with its attributes.
        MethodChannel.MethodCallHandler analysis = FlutterEngineCache.getInstance().get("flutter://home_list")
                .getDartExecutor().handlers.get("flutter.channel.name/analysis");
        Map<String, Object> event = new HashMap<>();
        event.put("action", "flutter_home_view");
        event.put("posts", "{\"tab\":\"live\"}");
        assertEquals(true, call(analysis, "onEvent", event));
        // The cursor is closed by try-with-resources; the query reads the stored REPORT text of
        // rows for this event.
        try (Cursor rows = AnalyticsSdk.getDatabase().rawQuery("select REPORT from REPORT where EVENT=?",
                new String[]{"flutter_home_view"})) {
            assertTrue("event not stored", rows.moveToFirst());
            // The posts string sent from Dart is stored as the event's attr object, so its tab
            // reads back as "live".
            assertEquals("live", new JSONObject(rows.getString(0)).getJSONObject("attr").getString("tab"));
        }

        // A detail link from Dart opens a Flutter page on the detail engine, with its route.
        Map<String, Object> page = new HashMap<>();
        page.put("pageName", "native");
        page.put("url", "hilive://detail?route=topic&arguments=%7B%7D");
        assertEquals(true, call(common, "openPage", page));
        // The page is started from the application, so the start is looked up on the application's
        // shadow and not on an activity's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlutterSplashActivity.class.getName(), opened.getComponent().getClassName());
        // The route query parameter of the link arrives as the "router" extra.
        assertEquals("topic", opened.getStringExtra("router"));
    }

    @Test
    public void aGameLinkFromDartOpensTheGameScreenWhichAnswersTheGamesCalls() throws Exception {
        StartApp.launch();
        LoginResult me = StartApp.logIn("81230302", "Gamer");
        MethodChannel.MethodCallHandler common = FlutterEngineCache.getInstance().get("flutter://home_list")
                .getDartExecutor().handlers.get("flutter.channel.name/common");
        // The game page is served by the test server, and its egret=true query is what makes the
        // link open the game screen.
        String url = "https://" + StartApp.server.address() + "/games/ludo/index.html?egret=true";
        Map<String, Object> page = new HashMap<>();
        page.put("pageName", "webview");
        page.put("url", url);

        assertEquals(true, call(common, "openPage", page));

        Application app = RuntimeEnvironment.getApplication();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EgretActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("url"));
        // A phone that draws with OpenGL ES 2.0, as the game runtime needs.
        ConfigurationInfo gl = new ConfigurationInfo();
        // The version is major in the high 16 bits and minor in the low 16 bits, so 0x20000 is 2
        // and 0, that is 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        EgretActivity game = Robolectric.buildActivity(EgretActivity.class, opened).setup().get();
        // egretRuntime is private, so it is read by reflection to reach the runtime's registered
        // interfaces.
        Field field = EgretActivity.class.getDeclaredField("egretRuntime");
        field.setAccessible(true);
        EgretNativeAndroid runtime = (EgretNativeAndroid) field.get(game);

        // The game asks for the device and member facts and gets them on its callback.
        runtime.interfaces.get("getDeviceInfo").callback("{\"callback\":\"onInfo\",\"data\":\"{}\"}");
        String[] sent = runtime.sentToPage.get(runtime.sentToPage.size() - 1);
        assertEquals("onInfo", sent[0]);
        JSONObject info = new JSONObject(sent[1]);
        // The logged-in member is reported with userstatus 2.
        assertEquals(2, info.getInt("userstatus"));
        assertEquals(me.mid, info.getLong("h_m"));
        assertEquals(AppController.instance().deviceID(), info.getString("h_did"));

        runtime.interfaces.get("closeWindow").callback("{}");
        // closeWindow must finish the game screen.
        assertTrue(game.isFinishing());
    }

    /**
     * Hands the handler a result that stores the answer in the reference; StartApp.waitFor then
     * waits for it, so answers given later on another thread are caught too.
     */
    private static Object call(MethodChannel.MethodCallHandler handler, String method, Object arguments) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        handler.onMethodCall(new MethodCall(method, arguments), answer::set);
        return StartApp.waitFor(answer);
    }
}
