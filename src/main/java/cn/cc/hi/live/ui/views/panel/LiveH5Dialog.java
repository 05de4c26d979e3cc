/*
 * A bottom-anchored dialog fragment hosts a transparent web page for a live room and exposes
 * native actions to the page's scripts through a JS bridge. The static show parses the URL's
 * query. Pages flagged egret=true are handed to EgretGameDialog; for other pages it fills the
 * fields that initContentView later reads. initContentView sizes and configures the web view,
 * loads the URL with device info appended, and then registers the bridge handlers. Each handler
 * either replies through its CallBackFunction or posts an EventBus event for the room to act on.
 * The recharge handler keeps its callback so onEvent(CountInfo) can report the running success
 * count back to the page, and release tears down the web view and fires the dismiss callback.
 */
package cn.cc.hi.live.ui.views.panel;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import cn.cc.base.util.ClipboardUtil;
import cn.cc.base.util.DimenUtils;
import cn.cc.base.util.ScreenUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.common.share.ShareHelper;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.game.EgretGameDialog;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.member.FollowStatusJson;
import cn.cc.hi.live.controller.gift.GiftItem;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.ui.activity.ActivityLivePlay;
import cn.cc.hi.live.ui.event.CountInfo;
import cn.cc.hi.live.ui.event.GiftSendRecord;
import cn.cc.hi.live.ui.event.LuckyInfo;
import cn.cc.hi.live.ui.event.TextWithCode;
import cn.cc.hi.live.ui.event.UserTag;
import cn.cc.hi.live.ui.viewmodel.WalletViewModel;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;
import cn.cc.hi.live.util.TimeUrlUtils;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.login.LoginGuard;
import cn.cc.hi.ui.user.FollowHelper;
import cn.cc.hi.ui.webview.DeviceInfoAppender;
import cn.cc.hi.ui.webview.WebActivity;
import cn.cc.hi.util.route.UrlRouter;
import cn.cc.hi.widget.dialog.BottomSheetView;
import cn.cc.hi.widget.dialog.ShareItem;
import cn.cc.jsbridge.BaseWebChromeClient;
import cn.cc.jsbridge.BridgeWebViewClient;
import cn.cc.jsbridge.WebViewInitializer;
import cn.cc.jsbridge.WebRequest;
import cn.cc.jsbridge.XCWebView;
import cn.cc.jsbridge.message.JsApiChecker;
import cn.cc.jsbridge.message.JsShareRequest;
import cn.cc.jsbridge.message.OpenWindowParams;
import cn.cc.jsbridge.message.HiliveSchemeMessage;
import cn.cc.jsbridge.message.ToastParams;

import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zy.auth.ShareListener;
import com.zy.auth.SocialException;
import com.zy.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveH5Dialog extends BaseDialogFragment {
    public static final String TAG = "LiveH5Dialog";
    /**
     * Three quarters of the screen's long side, e.g. a long side of 1920 px gives 1440 px; used
     * for activity panels whose URL carries no wh_ratio.
     */
    public static final int ACTIVITY_WEB_HEIGHT = (int) (ScreenUtil.getLongSide() / 4f * 3f);
    protected boolean isActivity;
    protected String url;
    /**
     * The first login bridge callback; once it is set, requestCallback returns true and later
     * login requests skip the login flow.
     */
    protected CallBackFunction mLoginCallback;
    protected XCWebView webView;
    /**
     * The callback from the latest recharge request; onEvent reports the success count to it.
     */
    private CallBackFunction rechargeCallback;
    /**
     * Reset to 0 on each recharge request and incremented for each CountInfo whose value is 1.
     */
    private int succeedCount;

    /**
     * Invoked from release, so it runs when the dialog is torn down.
     */
    protected Function0<Unit> onDismissCallback;

    public static void show(FragmentActivity activity, boolean isActivity, long sid, String url) {
        show(activity, isActivity, sid, url, null);
    }

    /**
     * The query is parsed once and drives both the Egret redirect and the height ratio. Any
     * exception, such as a non-numeric wh_ratio, is swallowed, and no dialog is shown. The fields
     * must be assigned before showImp because initContentView reads them when the view is built.
     */
    public static void show(FragmentActivity activity, boolean isActivity, long sid, String url, Function0<Unit> onDismissCallback) {
        try {
            Map<String, String> params = TimeUrlUtils.parseQuery(url);
            final String isEgret = params.get("egret");
            if (TextUtils.equals(isEgret, "true")) {
                EgretGameDialog.show(activity, isActivity, sid, url, onDismissCallback);
                return;
            }

            LiveH5Dialog h5Dialog = new LiveH5Dialog();
            h5Dialog.activity = activity;
            h5Dialog.sid = sid;
            h5Dialog.url = url;
            h5Dialog.isActivity = isActivity;
            h5Dialog.onDismissCallback = onDismissCallback;

            if (params.get("wh_ratio") != null) {
                h5Dialog.whRatio = Float.parseFloat(params.get("wh_ratio"));
            }

            showImp(h5Dialog, Gravity.BOTTOM, true, true);
        } catch (Exception ignored) {
        }
    }

    /**
     * A value of 0 means the URL gave no wh_ratio; otherwise the panel height is the short side
     * times this ratio.
     */
    private float whRatio = 0;

    @Override
    protected void initContentView() {
        webView = (XCWebView) findViewById(R.id.webview);
        // A fully transparent background lets the page's transparent areas show the live room
        // behind the dialog.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Only activity panels get an explicit height; other pages keep the height from the
        // layout.
        if (isActivity) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) webView.getLayoutParams();
            if (whRatio == 0) {
                lp.height = ACTIVITY_WEB_HEIGHT;
            } else {
                // For example, a short side of 1080 with a ratio of 1.5 gives 1620 px; a ratio of
                // 2.0 gives 2160 px, which the next check caps at a long side of 1920.
                int height = (int) (ScreenUtil.getShortSide() * whRatio);
                if (height > ScreenUtil.getLongSide()) {
                    height = ScreenUtil.getLongSide();
                }
                lp.height = height;
            }
            webView.setLayoutParams(lp);
        }

        BaseWebChromeClient client = new BaseWebChromeClient() {
            @Override
            public void openFileContent() {

            }
        };
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        webView.setWebChromeClient(client);

        WebViewInitializer.init(webView, null, "1.3.3.2");
        webView.setVerticalScrollBarEnabled(false);
        DimenUtils.adaptView(webView);
        webView.setWebChromeClient(client);

        DimenUtils.adaptView(webView);

        // Device info is appended to the URL so the page receives it in its query on first load.
        webView.loadUrl(DeviceInfoAppender.buildDeviceInfoUrl(null, url));

        applyJSBridge();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_h5;
    }

    @Override
    protected void release() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        if (onDismissCallback != null) {
            onDismissCallback.invoke();
        }
    }

    /**
     * Each handler is registered under the name the page calls; messages sent without a handler
     * name go to the library's DefaultHandler.
     */
    private void applyJSBridge() {
        webView.setDefaultHandler(new DefaultHandler());
        webView.registerHandler("checkJsApi",
                JsApiChecker.apiHandler);
        webView.registerHandler("toast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Toasts are fire-and-forget: the page gets no reply, and an empty text shows
                // nothing.
                ToastParams toastParams = JsonUtil.fromJson(data, ToastParams.class);
                if (toastParams != null && !TextUtils.isEmpty(toastParams.text)) {
                    ToastUtil.showShort(toastParams.text);
                }

            }
        });
        webView.registerHandler("getDeviceInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Without a callback there is nowhere to send the status, so the handler does
                // nothing.
                if (function == null) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                //0 unlogin，1 guest，2 login
                int ret = Account.INSTANCE.getUserId() == 0 ? 0 : (Account.INSTANCE.isGuest() ? 1 : 2);
                try {
                    jsonObject.put("userstatus", ret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Common API params are merged into the same object, so the page receives them
                // alongside userstatus in one JSON reply.
                ApiHelper.addCommonParams(jsonObject);
                // callback user status as data
                function.onCallBack(jsonObject.toString());
            }
        });
        webView.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Login needs a host activity to start from.
                if (activity == null || !(activity instanceof FragmentActivity)) {
                    return;
                }
                // Only the first request in a dialog's life passes this check, because
                // requestCallback stores its function in mLoginCallback. When the host is
                // ActivityLivePlay, the function is handed to it as the result callback so the
                // login outcome can be returned to the page.
                if (!requestCallback.callback(function)) {
                    if (activity instanceof ActivityLivePlay) {
                        ((ActivityLivePlay) activity).setResultCallback(function);
                    }
                    LoginGuard.checkLoginWithLevel(activity, "", 1000, 0x112);
                }
            }
        });

        webView.registerHandler("openWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The handler opens the given title and URL in a full WebActivity and closes this
                // panel only when closeCurrent is set; unparsable data does nothing.
                OpenWindowParams params = JsonUtil.fromJson(data, OpenWindowParams.class);
                if (params != null) {
                    WebRequest webRequest = WebRequest.of(params.title, params.url);
                    WebActivity.startWebActivity(activity, webRequest);
                    if (params.closeCurrent) {
                        dismiss();
                    }
                }
            }
        });

        webView.registerHandler(JSUser.HANDLER, (data, function) -> {
            JSUser jsUser = JsonUtil.fromJson(data, JSUser.class);
            // The room shows the user card on receiving a UserTag event with the page's user id.
            if (jsUser != null) EventBus.getDefault().post(new UserTag(jsUser.id, ""));
        });
        webView.registerHandler(JSLive.HANDLER, (data, function) -> {
            JSLive live = JsonUtil.fromJson(data, JSLive.class);
            if (live != null) {
                // The handler joins another live room using the page's id, source and ext values.
                ActivityLivePlay.launch(activity, -1, live.id, null, live.from, live.ext, -1);
            }
        });
        webView.registerHandler(JSCurrent.HANDLER, (data, function) -> {
            JSONObject value = new JSONObject();
            try {
                // The handler replies to the page with the current room id as {"sid": ...}.
                value.put("sid", sid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(value.toString());
        });
        webView.registerHandler("closeWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                dismiss();
            }
        });

        // The payload is a bare integer, not JSON. Unparsable data leaves itemId at 0, e.g. "abc"
        // posts a click_gift_web event with code 0.
        webView.registerHandler(JSOpenGift.HANDLER, (data, function) -> {
            int itemId = 0;
            try {
                itemId = Integer.parseInt(data);
            } catch (Exception ignored) {
            }
            EventBus.getDefault().post(new TextWithCode("click_gift_web", itemId));
        });
        webView.registerHandler(JSFollow.HANDLER, (data, function) -> {
            final JSFollow jsFollow = JsonUtil.fromJson(data, JSFollow.class);
            if (jsFollow == null) {
                return;
            }
            // Guests are sent to the login screen, and no follow request is made.
            if (Account.INSTANCE.isGuest()) {
                LoginActivity.startLogin(getContext(), "other", 0);
                return;
            }

            // The result is posted as a LuckyInfo with the anchor id and its new follow state;
            // failures go to ErrorHandler. The click report below runs right after the request is
            // issued, whatever its outcome.
            FollowHelper.followUser(getContext(), jsFollow.mid, true, new FollowHelper.FollowCallback() {
                @Override
                public void onSuccess(FollowStatusJson result) {
                    EventBus.getDefault().post(new LuckyInfo(jsFollow.mid, result.isFollowed()));
                }

                @Override
                public void onFailure(Throwable e) {
                    ErrorHandler.handleError(e);
                }
            });
            LiveReporter.reportFollowClick(jsFollow.from, true);
        });

        webView.registerHandler(JSSendGift.HANDLER, (data, function) -> {
            JSSendGift jsGift = JsonUtil.fromJson(data, JSSendGift.class);
            if (jsGift == null) {
                return;
            }
            // The gift and its room and source are forwarded to the room as a GiftSendRecord
            // event.
            EventBus.getDefault().post(new GiftSendRecord(jsGift.gift, jsGift.sid, jsGift.from));
        });

        webView.registerHandler(JSReport.HANDLER, (data, function) -> {
            // Everything is caught here, including data that fails to parse into JSReport.
            try {
                JSReport jsReport = JsonUtil.fromJson(data, JSReport.class);
                AnalyticsManager.trackEventKey(jsReport.action, jsReport.posts);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });

        // The callback is stored so onEvent can answer later, and the count is reset so each
        // recharge session starts from 0.
        webView.registerHandler(JSRecharge.HANDLER, (data, function) -> {
            rechargeCallback = function;
            // The view model is scoped to this fragment, so the recharge dialog shares its wallet
            // state.
            final WalletViewModel vm = ViewModelProviders.of(LiveH5Dialog.this).get(WalletViewModel.class);
            Map<String, String> map = new HashMap<>();
            // The optional data is a flat string map passed through to the recharge dialog; empty
            // or unparsable data leaves the map empty.
            if (!TextUtils.isEmpty(data)) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Map<String, String>>() {
                    }.getType();
                    map = gson.fromJson(data, type);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            LiveRechargeDialog.show(getActivity(), vm, "7", "click_game_recharge", map);
            succeedCount = 0;
        });

        webView.registerHandler("hiliveScheme", (data, callback) -> {
            HiliveSchemeMessage schemeParams = JsonUtil.fromJson(data, HiliveSchemeMessage.class);
            // Only URLs that UrlRouter can route are opened; anything else is ignored.
            if (schemeParams != null && UrlRouter.isRoutableUrl(schemeParams.url)) {
                UrlRouter.openUrl(activity, schemeParams.url, "other");
            }
        });

        webView.registerHandler("shareWithType", (data, function) -> {
            try {
                JsShareRequest shareRequest = JsonUtil.fromJson(data, JsShareRequest.class);

                // Replies to the page are {"ret":1} for success and {"ret":-1} for cancel or
                // error; a missing callback is tolerated.
                ShareListener shareListener = new ShareListener() {
                    @Override
                    public void onShareSuccess(String type) {
                        if (function != null) {
                            function.onCallBack("{\"ret\":1}");
                        }
                    }

                    public void onShareCancel(String type) {
                        if (function != null) {
                            function.onCallBack("{\"ret\":-1}");
                        }
                    }

                    @Override
                    public void onShareError(String type, SocialException e) {
                        if (function != null) {
                            function.onCallBack("{\"ret\":-1}");
                        }
                    }
                };

                // Types 1 to 6 go to ShareHelper. Type 7 copies shareUrl, shows a toast and counts
                // as a success. Any other type opens a bottom sheet whose chosen item id is
                // handled the same way, and ids outside 1 to 7 do nothing.
                switch (shareRequest.type) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        ShareHelper.shareFromJs(activity, shareRequest.type, shareRequest, shareListener);
                        break;
                    case 7:
                        ClipboardUtil.copy(shareRequest.shareUrl);
                        ToastUtil.showShort(StringResources.getString3(R.string.common_str_1066));
                        shareListener.onShareSuccess("copy_link");
                        break;
                    default:
                        BottomSheetView sheet = new BottomSheetView(activity);
                        sheet.addOptions(ShareItem.getShareItems(true, true));
                        sheet.setOnItemClickListener(itemId -> {
                            switch (itemId) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                    ShareHelper.shareFromJs(activity, itemId, shareRequest, shareListener);
                                    break;
                                case 7:
                                    ClipboardUtil.copy(shareRequest.shareUrl);
                                    ToastUtil.showShort(StringResources.getString3(R.string.common_str_1066));
                                    shareListener.onShareSuccess("copy_link");
                                    break;
                            }
                        });
                        sheet.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Delivered on the main thread, and ignored until a recharge request has stored a callback.
     * Each event reports the running total, e.g. values 1, 0, 1 report 1, 1, 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountInfo event) {
        if (rechargeCallback != null) {
            if (event.value == 1) {
                succeedCount++;
            }
            JSONObject value = new JSONObject();
            try {
                value.put("result", succeedCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rechargeCallback.onCallBack(value.toString());
        }
    }

    public static class JSChangeSize {
        public static final String HANDLER = "changeSize";

        @SerializedName(value = "wh_ratio")
        public float whRatio;
    }

    public static class JSUser {
        public static final String HANDLER = "showUserCard";
        @SerializedName(value = "id")
        public long id;
    }

    public static class JSLive {
        public static final String HANDLER = "joinLiveRoom";
        @SerializedName(value = "id")
        public long id;
        @SerializedName(value = "f")
        public String from;
        @SerializedName(value = "ext")
        public String ext;
    }

    public static class JSCurrent {
        public static final String HANDLER = "getCurrentInfo";
    }

    public static class JSOpenGift {
        public static final String HANDLER = "openLiveGiftList";
    }

    public static class JSFollow {
        public static final String HANDLER = "followAnchor";
        @SerializedName(value = "f")
        public String from;
        @SerializedName(value = "mid")
        public long mid;
    }

    public static class JSSendGift {
        public static final String HANDLER = "sendGift";
        @SerializedName(value = "mid")
        public long mid;
        @SerializedName(value = "sid")
        public long sid;
        @SerializedName(value = "f")
        public String from;
        /**
         * The gift_info object is parsed straight into a GiftItem, which is forwarded unchanged in
         * the GiftSendRecord event.
         */
        @SerializedName(value = "gift_info")
        public GiftItem gift;
    }

    public static class JSReport {
        public static final String HANDLER = "JSReport";
        @SerializedName(value = "action")
        public String action;
        /**
         * The posts value is kept as a raw string and passed unchanged to AnalyticsManager.
         */
        @SerializedName(value = "posts")
        public String posts;
    }

    public static class JSConsole {
        public static final String HANDLER = "console";
        public String log;
    }

    public static class JSGameRenderFinished{
        public static final String HANDLER = "renderFinished";
    }

    public static class JSRecharge {
        public static final String HANDLER = "recharge";

        @SerializedName(value = "session_id")
        public long sid;
        @SerializedName(value = "session_type")
        public int roomType;
        @SerializedName(value = "anchor_id")
        public long anchorId;
        @SerializedName(value = "ref_page_name")
        public long from;
    }

    /**
     * Returns false and remembers the function only when no login callback is stored yet;
     * afterwards it returns true. Nothing here resets mLoginCallback.
     */
    private OnRequestCallback requestCallback = new OnRequestCallback() {
        @Override
        public boolean callback(CallBackFunction function) {
            if (mLoginCallback == null) {
                mLoginCallback = function;
                return false;
            }
            return true;
        }
    };

    /**
     * A return value of true tells the login handler that the request needs no further action.
     */
    public interface OnRequestCallback {
        boolean callback(CallBackFunction function);
    }


}
