/*
 * Runs an Egret native game full screen from the URL in the start intent. Named JavaScript calls
 * from the game are bridged to native handlers. onCreate configures the runtime, registers the
 * handlers, initializes it with the URL, and stacks a background and a loading view at the bottom
 * of its root layout. Pause, resume and destroy are forwarded to the runtime. Login and recharge
 * keep a callback that answers the game later: the login answer comes from onActivityResult, and
 * recharge counts come from CountInfo events.
 */
package cn.cc.hi.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.ui.event.CountInfo;
import cn.cc.hi.live.ui.viewmodel.WalletViewModel;
import cn.cc.hi.live.ui.views.LoadingView;
import cn.cc.hi.live.ui.views.panel.LiveH5Dialog;
import cn.cc.hi.live.ui.views.panel.LiveRechargeDialog;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.login.LoginGuard;
import cn.cc.hi.ui.webview.WebActivity;
import cn.cc.jsbridge.WebRequest;
import cn.cc.jsbridge.message.OpenWindowParams;
import cn.cc.jsbridge.message.ToastParams;

import com.alibaba.fastjson.JSONException;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zy.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class EgretActivity extends BaseActivity {

    private EgretNativeAndroid egretRuntime;
    /**
     * Set by handleLogin; answered when login returns with RESULT_OK.
     */
    private CallBackFunction resultCallback;
    /**
     * Set by handleRecharge and then notified on every CountInfo event.
     */
    private CallBackFunction rechargeCallback;
    /**
     * Reset to 0 each time the recharge dialog opens.
     */
    private int rechargeCount;
    private String url;
    /**
     * Read from the intent in onCreate; it is -1 when the extra is absent.
     */
    private long sid;

    public static void start(Context context, long sid, String url) {
        // This starts the timed analytics event that reportRenderFinished ends under the same id,
        // once the game reports its first render.
        AnalyticsManager.markEventStart("130204");
        Intent intent = new Intent(context, EgretActivity.class);
        intent.putExtra("sid", sid);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, long sid, String url, int requestCode) {
        AnalyticsManager.markEventStart("130204");
        Intent intent = new Intent(activity, EgretActivity.class);
        intent.putExtra("sid", sid);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        egretRuntime = new EgretNativeAndroid(this);
        // Without OpenGL ES 2.0 the method returns before any content view is set, and only a
        // toast is shown.
        if (!egretRuntime.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        egretRuntime.config.showFPS = false;
        egretRuntime.config.fpsLogTime = 30;
        egretRuntime.config.disableNativeRender = false;
        egretRuntime.config.clearCache = false;
        egretRuntime.config.loadingTimeout = 0L;
        egretRuntime.config.immersiveMode = true;
        egretRuntime.config.useCutout = true;
        egretRuntime.config.enableGLBatch = true;

        // Preloaded game files live under the app's private files directory.
        egretRuntime.config.preloadPath = getFilesDir().getAbsolutePath() + "/preload-games";

        // The handlers are registered before initialize, so the game can call them as soon as it
        // loads.
        registerJsHandlers();

        Intent intent = getIntent();
        sid = intent.getLongExtra("sid", -1);
        url = intent.getStringExtra("url");
        boolean initSuc = egretRuntime.initialize(url);
        if (!initSuc) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        ImageView background = new ImageView(this);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        background.setImageResource(R.drawable.hi_live_bg_egret);
        // Index 0 puts the background behind the game view. The loading view goes to index 1,
        // above the background.
        egretRuntime.getRootFrameLayout().addView(background, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(new LoadingView(this), lp);
        egretRuntime.getRootFrameLayout().addView(layout, 1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(egretRuntime.getRootFrameLayout());
    }

    @Override
    protected void onPause() {
        super.onPause();
        egretRuntime.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        egretRuntime.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        egretRuntime.exitGame();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 274: login request started by handleLogin
        if (requestCode == 274) {
            // Only a successful login answers the game, with {"ret":1}. Any other result drops the
            // callback, so the game gets no reply.
            if (resultCode == RESULT_OK) {
                if (resultCallback != null) {
                    resultCallback.onCallBack("{\"ret\":1}");
                }
            } else {
                resultCallback = null;
            }
        }
    }

    private void registerJsHandlers() {

        // Each name is what the game uses to call native code. The handler receives the raw JSON
        // string, and the static handlers need no activity state.
        egretRuntime.setExternalInterface("toast", EgretActivity::handleToast);

        egretRuntime.setExternalInterface("getDeviceInfo", this::handleGetDeviceInfo);

        egretRuntime.setExternalInterface("login", this::handleLogin);

        egretRuntime.setExternalInterface("openWindow", this::handleOpenWindow);

        egretRuntime.setExternalInterface("closeWindow", this::handleCloseWindow);

        egretRuntime.setExternalInterface("console", EgretActivity::handleConsole);

        egretRuntime.setExternalInterface("JSReport", EgretActivity::handleReport);

        egretRuntime.setExternalInterface("recharge", this::handleRecharge);

        egretRuntime.setExternalInterface("renderFinished", this::reportRenderFinished);
    }

    private static void handleToast(String content) {
        EgretGameDialog.JsMessage message = JsonUtil.fromJson(content, EgretGameDialog.JsMessage.class);
        if (message != null) {
            ToastParams params = JsonUtil.fromJson(message.data, ToastParams.class);
            // A missing data payload or empty text shows no toast.
            if (params != null && !TextUtils.isEmpty(params.text)) {
                ToastUtil.showShort(params.text);
            }
        }
    }

    private void handleGetDeviceInfo(String content) {
        EgretGameDialog.JsMessage message = JsonUtil.fromJson(content, EgretGameDialog.JsMessage.class);
        if (message != null) {
            // Without a callback name there is nowhere to send the answer, so nothing is built.
            if (TextUtils.isEmpty(message.callback)) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            int userStatus = 0;
            // userstatus is 0 with no user id, 1 for a guest and 2 for a logged-in member; for
            // example, a guest with a non-zero id gets 1.
            if (Account.INSTANCE.getUserId() == 0) {
                userStatus = 0;
            } else if (Account.INSTANCE.isGuest()) {
                userStatus = 1;
            } else {
                userStatus = 2;
            }
            try {
                jsonObject.put("userstatus", userStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The common request parameters are added to the same object, and the whole object is
            // sent to the named JS callback.
            ApiHelper.addCommonParams(jsonObject);
            egretRuntime.callExternalInterface(message.callback, jsonObject.toString());
        }
    }

    private void handleLogin(String content) {
        EgretGameDialog.JsMessage message = JsonUtil.fromJson(content, EgretGameDialog.JsMessage.class);
        if (message != null) {
            // With no callback name, the login flow still starts, but the game will not be told
            // the result.
            if (!TextUtils.isEmpty(message.callback)) {
                resultCallback = new EgretGameDialog.NativeResultCallback(message.callback, egretRuntime);
            }
            // Request code 274 is what lets onActivityResult recognise the returning login.
            LoginGuard.checkLoginWithLevel(this, "h5", 1000, 274);
        }
    }

    private void handleOpenWindow(String content) {
        EgretGameDialog.JsMessage message = JsonUtil.fromJson(content, EgretGameDialog.JsMessage.class);
        if (message != null) {
            OpenWindowParams params = JsonUtil.fromJson(message.data, OpenWindowParams.class);
            if (params != null) {
                WebActivity.startWebActivity(this, WebRequest.of(params.title, params.url));
                // With closeCurrent, the game closes after the web page is opened, so back leads
                // past the game.
                if (params.closeCurrent) {
                    finish();
                }
            }
        }
    }

    private void handleCloseWindow(String content) {
        finishWithResult();
    }

    private static void handleConsole(String content) {
        EgretGameDialog.JsMessage message = JsonUtil.fromJson(content, EgretGameDialog.JsMessage.class);
        if (message != null) {
            // The catch also covers a data payload that parses to null, where reading console.log
            // would fail.
            try {
                LiveH5Dialog.JSConsole console = JsonUtil.fromJson(message.data, LiveH5Dialog.JSConsole.class);
                Log.v("EgretLog", console.log);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private static void handleReport(String content) {
        EgretGameDialog.JsMessage message = JsonUtil.fromJson(content, EgretGameDialog.JsMessage.class);
        if (message != null) {
            try {
                // As in handleConsole, a null or malformed report is caught and only printed.
                LiveH5Dialog.JSReport jsReport = JsonUtil.fromJson(message.data, LiveH5Dialog.JSReport.class);
                AnalyticsManager.trackEvent(jsReport.action, jsReport.posts);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void handleRecharge(String content) {
        EgretGameDialog.JsMessage message = JsonUtil.fromJson(content, EgretGameDialog.JsMessage.class);
        if (message != null) {
            if (!TextUtils.isEmpty(message.callback)) {
                rechargeCallback = new EgretGameDialog.NativeResultCallback(message.callback, egretRuntime);
            }
            WalletViewModel walletViewModel = ViewModelProviders.of(this).get(WalletViewModel.class);
            Map<String,String> argsMap = new HashMap<>();
            // The argument map is parsed from the whole message string, not from its data field.
            // If Gson cannot read every value as a string, the exception is caught and an empty
            // map is passed to the dialog.
            if(!TextUtils.isEmpty(content)){
                try {
                    argsMap = new Gson().fromJson(content, new TypeToken<Map<String, String>>() {
                    }.getType());
                }catch (Throwable t){
                    t.printStackTrace();
                }
            }
            LiveRechargeDialog.show(this, walletViewModel, "7", "click_game_recharge", argsMap);
            // The count starts again from zero for each recharge session.
            rechargeCount = 0;
        }
    }

    private void reportRenderFinished(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "130000");
        params.put("page_name", "130200");
        params.put("url", url);
        AnalyticsManager.trackEventEnd("_view", "130204", params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(CountInfo countInfo) {
        // Events that arrive before any recharge request are ignored.
        if (rechargeCallback != null) {
            // Only value 1 raises the count, but every event sends the current total. For example,
            // events 1, 1, 0 send 1, 2, 2.
            if (countInfo.value == 1) {
                rechargeCount++;
            }
            com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
            try {
                result.put("result", rechargeCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rechargeCallback.onCallBack(result.toString());
        }
    }
}
