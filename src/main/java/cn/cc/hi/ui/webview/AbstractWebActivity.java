/*
 * Hosts a bridge-enabled web view and connects calls from page JavaScript to native screens, the
 * clipboard, sharing, image saving, media upload and login. onCreate checks connectivity and
 * passes the intent's WebRequest to the subclass through bindWebData. setupWebView builds a fresh
 * view, installs the clients, registers every handler and then loads the URL. Handlers that need
 * another activity's answer keep the bridge callback in a pending field and start that activity
 * with a request code. onActivityResult matches the code, replies to the page and clears the
 * field. Resume and pause are forwarded to the web view, and the page is told whether it is
 * hidden.
 */
package cn.cc.hi.ui.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.DimenUtils;
import cn.cc.base.util.JsonBuilder;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.common.ApiUrlChecker;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.data.media.LocalMedia;
import cn.cc.hi.data.media.ServerImageBean;
import cn.cc.hi.live.ui.activity.ActivityLivePlay;
import cn.cc.hi.live.ui.event.TextWithCode;
import cn.cc.hi.live.ui.views.panel.LiveH5Dialog;
import cn.cc.hi.push.data.ChatUser;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.login.LoginGuard;
import cn.cc.hi.ui.media2.MediaPicker;
import cn.cc.hi.ui.message.manager.ChatNavigator;
import cn.cc.hi.ui.preview.GPreviewBuilder;
import cn.cc.hi.ui.preview.enitity.ImageViewInfo;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.util.Base64Utils;
import cn.cc.hi.util.CollectionUtils;
import cn.cc.hi.util.route.UrlRouter;
import cn.cc.hi.widget.bigImage.ImageLoadListener;
import cn.cc.hi.widget.dialog.ProgressHub2;
import cn.cc.jsbridge.XCWebView;
import cn.cc.jsbridge.BaseWebChromeClient;
import cn.cc.jsbridge.BridgeWebViewClient;
import cn.cc.jsbridge.ImageLongClickListener;
import cn.cc.jsbridge.WebRequest;
import cn.cc.jsbridge.WebViewInitializer;
import cn.cc.jsbridge.message.BrowseImagesMessage;
import cn.cc.jsbridge.message.OpenWithBrowserMessage;
import cn.cc.jsbridge.message.CopyTextMessage;
import cn.cc.jsbridge.message.OpenFeedbackChatMessage;
import cn.cc.jsbridge.message.DisableNativeCloseMessage;
import cn.cc.jsbridge.message.NetworkTestParams;
import cn.cc.jsbridge.message.UrlMessage;
import cn.cc.jsbridge.message.OpenRoomMessage;
import cn.cc.jsbridge.message.SaveImageParams;
import cn.cc.jsbridge.message.HiliveSchemeMessage;
import cn.cc.jsbridge.message.ShareParams;
import cn.cc.jsbridge.message.ToastParams;
import cn.cc.jsbridge.message.OpenWindowParams;
import cn.cc.jsbridge.message.FeedbackUnreadMessage;
import cn.cc.jsbridge.message.ViewProfileParams;

import com.facebook.imagepipeline.request.ImageRequest;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.zy.network.receiver.NetworkMonitor;
import com.zy.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity that hosts an XCWebView and registers the JS bridge handlers.
 */
public abstract class AbstractWebActivity extends BaseActivity {

    /**
     * Holds the web view. setupWebView empties it and adds a fresh view that fills it, and
     * onDestroy empties it before the view is destroyed.
     */
    @BindView(R.id.webContainer)
    protected FrameLayout webContainer;
    /**
     * Title bar area that subclasses fill in setupTitleBar. applyFullscreen hides it.
     */
    @BindView(R.id.action_bar)
    protected FrameLayout action_bar;
    /**
     * Cache path from the cache helper, set on each onShowFileChooser call and passed to the
     * gallery pick as EXTRA_OUTPUT.
     */
    private File tempImageFile;
    /**
     * Single-URI chooser callback stored by openFileChooser. In the 278 result branch it takes
     * precedence over uploadCallbacks when both are set.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Array chooser callback from onShowFileChooser. On OK it receives a one-element array holding
     * the picked URI, which is [null] when the result carries no data. On cancel it receives null.
     */
    private ValueCallback<Uri[]> uploadCallbacks;
    /**
     * Replaced on each setupWebView call together with the view it wraps.
     */
    protected BridgeWebViewClient webViewClient;
    /**
     * Most recent loaded resource URL containing "video.", kept by onLoadResource.
     */
    private String lastVideoUrl;
    /**
     * Login request waiting for result 274. It is set by the registry's login guard only when
     * empty, and set unconditionally by the "login" handler. RESULT_OK answers {"ret":1}. Any
     * other result drops it without replying.
     */
    private CallBackFunction pendingLoginCallback;
    /**
     * Media request waiting for pick 276 and the upload that follows. Every reply path clears it,
     * so the upload guard accepts a new request only after the previous one has been answered.
     */
    private CallBackFunction pendingMediaCallback;
    /**
     * Phone-bind request waiting for result 277. It is answered with ret 1 on OK and ret -1
     * otherwise, then cleared.
     */
    private CallBackFunction pendingPermissionCallback;
    /**
     * Set by the disableNativeClose handler together with its bridge callback. When
     * keyBackDisabled is true, the back key is dispatched to the page instead of navigating.
     */
    private DisableNativeCloseMessage nativeCloseConfig;
    @BindView(R.id.divider)
    protected View divider;

    /**
     * Null until setupWebView runs and again after onDestroy, so lifecycle and back handling check
     * for null first.
     */
    protected XCWebView webView;
    /**
     * Created once with the activity and reused by every web view that setupWebView builds. It
     * sends page titles to setTitle and answers file-chooser requests with gallery picks under
     * codes 263 and 278.
     */
    BaseWebChromeClient chromeClient = new BaseWebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Only non-empty titles reach setTitle. This class overrides setTitle with an empty
            // body, so subclasses decide what a title does.
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }

        @Override
        public void openFileContent() {
            // Any image content provider may answer. The 263 result goes back to this client
            // through onReceiveValue in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 263);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // Passes the request to the base client's one-argument overload, then keeps the
            // callback here so the 278 branch of onActivityResult can answer it.
            openFileChooser(valueCallback);
            uploadCallback = valueCallback;
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // A picker starts only when params are present. True is returned either way, which
            // tells the web view the request was taken.
            if (fileChooserParams != null) {
                // Pick an image from the gallery
                tempImageFile = new File(AppPrefs.getCacheHelper().getTempImagePath());
                uploadCallbacks = filePathCallback;
                // Picks from the external images collection. The chosen URI comes back through
                // data.getData() under code 278.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
                try {
                    // If no gallery app can handle the pick, the user gets a toast instead of a
                    // crash.
                    startActivityForResult(intent, 278);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showShort(StringResources.getString3(R.string.common_str_1017));
                }
            }
            return true;
        }
    };
    /**
     * Set from shouldOverrideUrlLoading: it becomes true when a non-empty navigated URL contains
     * "vedio".
     */
    private boolean videoPage = false;

    /**
     * Receives the WebRequest parcelled under "web_data" in the launching intent. It is called at
     * most once from onCreate, and only when that extra is present and the device is online.
     */
    protected abstract void bindWebData(WebRequest data);

    /**
     * Called at the end of initViews, after action_bar, webContainer and divider have been looked
     * up, so it can use all three.
     */
    protected abstract void setupTitleBar();

    /**
     * Hook run after the bridge client's own onPageFinished handling.
     */
    protected void onPageLoadFinished() {
        // Default empty implementation.
    }

    /**
     * Hook run from the legacy onReceivedError overload after the base client has handled the
     * error.
     */
    protected void onPageError(int errorCode, String description) {
        // Default empty implementation.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Block screenshots and screen recording of the page
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The layout must be set before initViews, because initViews looks up views in it.
        setContentView(R.layout.activity_web);
        initViews();

        // Only when immersive mode is supported is the swipe-back edge zone narrowed to 0.075.
        if (isImmersiveSupported()) {
            SwipeBackHelper.getCurrentPage(this).setSwipeEdgePercent(0.075f);
        }

        // onCreate runs on the main thread, so this runnable runs at once rather than being
        // queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When offline, the user sees a toast, the activity finishes, and the request is
                // never read.
                if (!NetworkMonitor.isConnected()) {
                    ToastUtil.showShort(StringResources.getString3(R.string.abstractwebactivity_1001));
                    finish();
                    return;
                }
                WebRequest webRequest = getIntent().getParcelableExtra("web_data");
                if (webRequest != null) {
                    bindWebData(webRequest);
                    if (!TextUtils.isEmpty(webRequest.target)) {
                        // "fullscreen=1" anywhere in the target installs a listener that reapplies
                        // applyFullscreen after every decor layout pass. This keeps the fullscreen
                        // state after re-layouts, for example when the keyboard opens.
                        if (webRequest.target.contains("fullscreen=1")) {
                            final Window window = getWindow();
                            if (window == null) return;
                            window.getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    applyFullscreen();
                                }
                            });
                        }
                    }
                } else {
                    // Without a request the activity stays open with an empty container and only
                    // shows a toast.
                    ToastUtil.showShort(StringResources.getString3(R.string.abstractwebactivity_1002));
                }
            }
        });
    }

    protected void initViews() {
        // Looks the views up directly, so these fields do not depend on view binding having run
        // before this method.
        action_bar = findViewById(R.id.action_bar);
        webContainer = findViewById(R.id.webContainer);
        divider = findViewById(R.id.divider);
        action_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consume the click to prevent it from passing through.
            }
        });
        setupTitleBar();
    }

    @Override
    protected void onResume() {
        // The view resumes and the page receives hidden=false before the base onResume runs.
        // onPause does the reverse after the base pause, sending hidden=true.
        if (webView != null) {
            webView.onResume();
            webView.callHandler("onWebviewVisibilityChange",
                    JsonUtil.toJson(new JsonBuilder().putBoolean("hidden", false).getJson()),
                    null);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            webView.callHandler("onWebviewVisibilityChange",
                    JsonUtil.toJson(new JsonBuilder().putBoolean("hidden", true).getJson()),
                    null);
        }
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its container before it is destroyed. The field is then nulled
        // so later back presses and lifecycle calls take their null paths.
        if (webContainer != null) {
            webContainer.removeAllViews();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 263) {
            chromeClient.onReceiveValue(resultCode, data);
        } else if (requestCode == 274) {
            if (resultCode == RESULT_OK) {
                if (pendingLoginCallback != null) {
                    // The callback is answered but not cleared, so a later successful 274 result
                    // would answer it again.
                    pendingLoginCallback.onCallBack("{\"ret\":1}");
                }
            } else {
                pendingLoginCallback = null;
            }
        } else if (requestCode == 276) {
            // A result with no waiting callback is ignored. OK parses the picked media and starts
            // the upload. Any other result replies {"ret":0,"errmsg":"cancel select media"}.
            if (pendingMediaCallback != null) {
                if (resultCode == RESULT_OK) {
                    handleSelectedMedia(MediaPicker.parseResult(data));
                } else {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("ret", 0);
                        result.put("errmsg", "cancel select media");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    pendingMediaCallback.onCallBack(result.toString());
                    pendingMediaCallback = null;
                }
            }
        } else if (requestCode == 277) {
            // The reply is built before checking the callback, and it is sent only when a
            // phone-bind request is actually waiting.
            JSONObject result = new JSONObject();
            try {
                if (resultCode == RESULT_OK) {
                    result.put("ret", 1);
                } else {
                    result.put("ret", -1);
                }
            } catch (Exception e) {
            }
            if (pendingPermissionCallback != null) {
                pendingPermissionCallback.onCallBack(result.toString());
                pendingPermissionCallback = null;
            }
        } else if (requestCode == 10103 || requestCode == 10104) {
            // ignored
        } else if (requestCode == 278) {
            if (resultCode == Activity.RESULT_OK) {
                Uri result = data == null ? null : data.getData();
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(result);
                } else if (uploadCallbacks != null) {
                    uploadCallbacks.onReceiveValue(new Uri[]{result});
                }
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
            } else if (uploadCallbacks != null) {
                uploadCallbacks.onReceiveValue(null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (webView == null) {
            super.onBackPressed();
        } else if (interceptBackPressed()) {
            /* do nothing */
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Destroys any previous view first, so only one view with this activity's clients exists at a
     * time. Clients and handlers are installed before loadUrl so they exist when the page first
     * calls the bridge.
     */
    protected void setupWebView(WebRequest data) {

        webContainer.removeAllViews();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        webView = new XCWebView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, params);
        WebViewInitializer.init(webView, null, "1.3.3.2");
        webView.setOnLongClickListener(new ImageLongClickListener() {
            @Override
            public boolean handleImageUrl(String src) {
                // Returning true for every image URL consumes the long press without any further
                // action.
                return true;
            }
        });
        webView.setVerticalScrollBarEnabled(true);
        webViewClient = new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageLoadFinished();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                onPageError(errorCode, description);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Only URLs containing "video." are tracked. Both branches below leave
                // lastVideoUrl equal to the latest such URL.
                if (!url.contains("video.")) return;
                if (lastVideoUrl == null) lastVideoUrl = url;
                else if (!lastVideoUrl.equals(url)) {
                    lastVideoUrl = url;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The flag is updated only for a non-empty URL. Otherwise it keeps its previous
                // value.
                if (!TextUtils.isEmpty(url))
                    videoPage = url.contains("vedio");
                // Payment-scheme URLs are handed to an external app. If none is installed, the
                // exception is logged, and true is still returned so the web view does not try to
                // load the scheme.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("https://play.google.com/store/apps/details?id=")) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    if (i.resolveActivity(getPackageManager()) != null)//可以接收
                        startActivity(i);
                    return true;
                }
                // Every other URL goes to the bridge client's own handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            protected boolean shouldOverrideScheme(WebView view, String url) throws Exception {
                return !url.startsWith("http");
            }
        };
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        DimenUtils.applyTo(webView);
        registerJsHandlers(webView);
        // The page is loaded from the target after buildUrl appends device information.
        webView.loadUrl(buildUrl(data.target));

        // The check uses the original target rather than the built URL. Matching targets may start
        // media without a user gesture, on API 17 and above.
        if (data.target.contains("hilive")) {
            WebSettings webSetting = webView.getSettings();
            if ((webSetting != null) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webSetting.setMediaPlaybackRequiresUserGesture(false);
            }
        }
    }

    /**
     * Each step sets a fixed state, so the repeated calls from the layout listener and the
     * requestFullscreen handler leave the same result. On API 21–22 the status bar is made
     * transparent through a compat helper. On API 21 and above the window also gets
     * FLAG_BLUR_BEHIND.
     */
    protected void applyFullscreen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            com.android.ui.statusbar.StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }
        // getIdentifier returns 0 when the platform has no such view id, and lookups with it give
        // null, hence the null check.
        int statusBarId = getResources().getIdentifier("statusBarBackground", "id", "android");
        View statusBarView = getWindow().findViewById(statusBarId);
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Removing system-window fitting and padding lets the content extend under the status bar.
        View rootView = findViewById(R.id.rootView);
        if (rootView != null) {
            rootView.setFitsSystemWindows(false);
            rootView.setPadding(0, 0, 0, 0);
        }
        action_bar.setVisibility(View.GONE);
    }

    private String buildUrl(String targetUrl) {
        // The window is passed along with the target so the appender can read window details.
        return DeviceInfoAppender.buildDeviceInfoUrl(getWindow(), targetUrl);
    }

    /**
     * Closes with RESULT_CANCELED, whereas the page's closeWindow call closes with RESULT_OK.
     */
    public void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    protected void registerJsHandlers(XCWebView webView) {
        // Common handlers
        WebBridgeRegistry.registerBasicHandlers(webView, this);

        // Window close
        WebBridgeRegistry.registerWindowHandlers(webView, new WebBridgeRegistry.WindowCloseListener() {
            @Override
            public void onWindowClose(boolean closeCurrent) {
                // Only a close request for the current window finishes this activity. Other
                // requests do nothing here.
                if (closeCurrent) {
                    finish();
                }
            }
        }, this);

        // Phone bind
        WebBridgeRegistry.registerPhoneBindHandler(webView, this, 277, new WebBridgeRegistry.LoginGuard() {
            @Override
            public boolean shouldBlock(CallBackFunction callback) {
                // A second phone-bind request made while one is still waiting is blocked, so the
                // first callback is not overwritten.
                if (pendingPermissionCallback == null) {
                    pendingPermissionCallback = callback;
                    return false;
                }
                return true;
            }
        });

        // Login
        WebBridgeRegistry.registerLoginHandler(webView, 274, new WebBridgeRegistry.LoginGuard() {
            @Override
            public boolean shouldBlock(CallBackFunction callback) {
                if (pendingLoginCallback == null) {
                    pendingLoginCallback = callback;
                    return false;
                }
                return true;
            }
        }, this);

        // Upload
        WebBridgeRegistry.registerUploadHandler(webView, this, 276, new WebBridgeRegistry.LoginGuard() {
            @Override
            public boolean shouldBlock(CallBackFunction callback) {
                if (pendingMediaCallback == null) {
                    pendingMediaCallback = callback;
                    return false;
                }
                return true;
            }
        });
        // Toast
        webView.registerHandler("toast", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callback) {
                // A missing or unparseable payload, or empty text, shows nothing. The page
                // receives no reply either way.
                ToastParams params = JsonUtil.fromJson(data, ToastParams.class);
                if (params != null && !TextUtils.isEmpty(params.text))
                    ToastUtil.showShort(params.text);
            }
        });
        // Browse images
        webView.registerHandler("browseImages", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callback) {
                BrowseImagesMessage params = new BrowseImagesMessage(data);
                // The reply is {"ret":1} when the preview opened, or {"ret":-1} when there were no
                // images.
                String result = browseImages(params);
                if (callback != null) {
                    callback.onCallBack(result);
                }
            }
        });
        // Close window
        webView.registerHandler("closeWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                // Closing from the page reports RESULT_OK to the caller, unlike cancel.
                AbstractWebActivity.this.setResult(RESULT_OK);
                AbstractWebActivity.this.finish();
            }
        });
        // Open window
        webView.registerHandler("openWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                OpenWindowParams params = JsonUtil.fromJson(data, OpenWindowParams.class);
                if (params != null) {
                    // The new page opens in a fresh WebActivity. With closeCurrent, this one
                    // finishes after starting it.
                    WebRequest request = WebRequest.of(params.title, params.url);
                    WebActivity.startWebActivity(AbstractWebActivity.this, request);
                    if (params.closeCurrent)
                        AbstractWebActivity.this.finish();
                }
            }
        });
        // Login
        webView.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                // Unlike the registry's guard, this handler overwrites any login callback already
                // waiting before it starts the login check under code 274.
                pendingLoginCallback = callback;
                LoginGuard.checkLoginWithLevel(AbstractWebActivity.this, "h5", 1000, 274);
            }
        });
        // View profile
        webView.registerHandler("viewProfile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                ViewProfileParams params = JsonUtil.fromJson(data, ViewProfileParams.class);
                // Only a positive member id opens a profile. Otherwise the call is ignored.
                if (params != null && params.mid > 0) {
                    MemberProfileActivity.start(AbstractWebActivity.this, params.mid);
                    if (params.closeCurrent)
                        AbstractWebActivity.this.finish();
                }
            }
        });
        // Open live gift list
        webView.registerHandler("openLiveGiftList", (data, callback) -> {
            // The raw payload is passed through and the page callback is never answered.
            postGiftClick(data, callback);
        });
        // Report JS report
        webView.registerHandler("JSReport", (data, callback) -> {
            handleJsReport(data, callback);
        });
        // Copy text
        webView.registerHandler("copyText", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                try {
                    // A null parse result throws on params.text and lands in the catch, so nothing
                    // is copied and the page gets no reply.
                    CopyTextMessage params = JsonUtil.fromJson(data, CopyTextMessage.class);
                    ClipboardManager clipboard = (ClipboardManager) BaseApplication.getAppContext().getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("link", params.text);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Save image
        webView.registerHandler("saveImage", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callback) {
                try {
                    SaveImageParams params = JsonUtil.fromJson(data, SaveImageParams.class);
                    if (params == null || TextUtils.isEmpty(params.imgUrl)) {
                        // ret is sent as a string here and in the replies below. For example,
                        // success gives {"ret":"1"} and a download error gives
                        // {"ret":"-1","msg":"down failed:..."}.
                        callback.onCallBack("{\"ret\":\"-1\",\"msg\":\"download failed:Url empty\"}");
                        return;
                    }
                    saveImageToGallery(params.imgUrl, new ImageSaveCallback() {
                        @Override
                        public void onSuccess() {
                            JSONObject result = new JSONObject();
                            try {
                                result.put("ret", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onCallBack(result.toString());
                        }

                        @Override
                        public void onFailure(String message) {
                            JSONObject errorResult = new JSONObject();
                            try {
                                errorResult.put("ret", "-1");
                                errorResult.put("msg", message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onCallBack(errorResult.toString());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Open new year window
        webView.registerHandler("openNewYearWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                UrlMessage params = JsonUtil.fromJson(data, UrlMessage.class);
                if (params != null) {
                    if (TextUtils.isEmpty(params.url)) {
                    }
                }
            }
        });
        // Open feedback chat
        webView.registerHandler("openFeedbackChat", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                // The chat peer is built from the official account fields. The feedback ids and
                // content open the room with that peer.
                OpenFeedbackChatMessage params = JsonUtil.fromJson(data, OpenFeedbackChatMessage.class);
                if (params != null) {
                    ChatUser user = new ChatUser();
                    user.id = params.officialXid;
                    user.avatar = params.officialAvatar;
                    user.gender = params.officialGender;
                    user.name = params.officialName;
                    ChatNavigator.openRoom(AbstractWebActivity.this, user, params.feedbackXid, params.xroomId, params.feedbackContent);
                }
            }
        });
        // Get feedback unread count
        webView.registerHandler("getFeedbackUnreadMsgCnt", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callback) {
                FeedbackUnreadMessage params = JsonUtil.fromJson(data, FeedbackUnreadMessage.class);
                // With no payload or no callback, no reply is sent.
                if (params == null || callback == null)
                    return;

                // Without room ids, the reply carries the total IM count, for example
                // {"ret":1,"data":{"total":3}}.
                if (params.isEmpty()) {
                    JSONObject noUidResult = new JSONObject();
                    try {
                        JSONObject data1 = new JSONObject();
                        data1.put("total", NotifyCountManager.getInstance().getImCount());
                        noUidResult.put("ret", 1);
                        noUidResult.put("data", data1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onCallBack(noUidResult.toString());
                } else {
                    // Per-room counts are read on the io scheduler and replied on the main thread.
                    rx.Observable.just(params.roomIds)
                            .map(new rx.functions.Func1<List<Long>, JSONObject>() {
                                @Override
                                public JSONObject call(List<Long> uids) {
                                    return buildJsonResult(uids);
                                }

                                public JSONObject buildJsonResult(List<Long> uids) {
                                    // An empty id list maps to null, which handleResult turns into
                                    // {"ret":-1}.
                                    if (!CollectionUtils.isNotEmpty(uids)) {
                                        return null;
                                    }

                                    final HashMap<Long, Integer> unreadMap = PushSessionHelper.getUnreadCounts(uids);
                                    JSONObject result = new JSONObject();
                                    try {
                                        result.put("ret", 1);
                                        JSONObject data = new JSONObject();
                                        for (Long uid : uids) {
                                            // With org.json, putting a null value removes the key,
                                            // so an id missing from the unread map is left out.
                                            // For example, ids [5,9] with map {5=2} give
                                            // {"data":{"5":2}}.
                                            data.put(String.valueOf(uid), unreadMap.get(uid));
                                        }
                                        result.put("data", data);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    return result;
                                }
                            })
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.Subscriber<JSONObject>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    callback.onCallBack("{\"ret\":-1}");
                                }

                                @Override
                                public void onNext(JSONObject result) {
                                    handleResult(result);
                                }

                                public void handleResult(JSONObject result) {
                                    if (result != null) {
                                        callback.onCallBack(result.toString());
                                    } else {
                                        callback.onCallBack("{\"ret\":-1}");
                                    }
                                }
                            });

                }
            }
        });
        // Request fullscreen
        webView.registerHandler("requestFullscreen", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                applyFullscreen();
            }
        });
        // Disable native close
        webView.registerHandler("disableNativeClose", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                DisableNativeCloseMessage params = JsonUtil.fromJson(data, DisableNativeCloseMessage.class);
                if (params != null) {
                    // The latest request replaces any earlier config. Its callback is stored so
                    // the back key can later be dispatched to the page.
                    nativeCloseConfig = params;
                    nativeCloseConfig.callback = callback;
                    if (isImmersiveSupported()) {
                        // The swipe-back gesture is switched off when the page asks, but only
                        // where immersive mode is supported.
                        SwipeBackHelper.getCurrentPage(AbstractWebActivity.this).setSwipeBackEnable(!nativeCloseConfig.swipeBackDisabled);
                    }
                }
            }
        });
        // Network test info
        final AbstractWebActivity activity = this;
        // The final local variable is captured so the lambda can call the private method on this
        // activity.
        webView.registerHandler("networkTestInfo", (data, callback) -> {
            activity.handleUserInfoRequest(data, callback);
        });
        // Share
        webView.registerHandler("share", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callback) {
                ShareParams params = JsonUtil.fromJson(data, ShareParams.class);
                if (params == null || callback == null)
                    return;

                // A payload with no content is answered at once with ret -1.
                if (!params.hasContent()) {
                    callback.onCallBack("{\"ret\":-1}");
                    return;
                }
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, params.content);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Intent chooser = Intent.createChooser(shareIntent, StringResources.getString3(R.string.share_to));
                    // The page is answered with ret 1 three seconds after the chooser opens,
                    // whether or not the user actually shared. Without the container, it is
                    // answered on the next main-thread turn.
                    startActivity(chooser);
                    if (webContainer != null) {
                        webContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCallBack("{\"ret\":1}");
                            }
                        }, 3000);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCallBack("{\"ret\":1}");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure to build or start the chooser answers ret -1.
                    callback.onCallBack("{\"ret\":-1}");
                }
            }
        });
        // Open with browser
        webView.registerHandler("openWithBrowser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                OpenWithBrowserMessage params = JsonUtil.fromJson(data, OpenWithBrowserMessage.class);
                if (params != null && !TextUtils.isEmpty(params.url)) {
                    // Any parseable URI is opened with ACTION_VIEW. If no app can handle it, the
                    // error is logged and the page gets no reply.
                    Uri uri = Uri.parse(params.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // HiLive scheme
        webView.registerHandler("hiliveScheme", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                HiliveSchemeMessage params = JsonUtil.fromJson(data, HiliveSchemeMessage.class);
                if (params == null) return;
                // Only URLs the router accepts are opened, tagged with the source "other".
                // closeCurrent still finishes this activity even when nothing was opened.
                if (UrlRouter.isRoutableUrl(params.url)) {
                    UrlRouter.openUrl(AbstractWebActivity.this, params.url, "other");
                }
                if (params.closeCurrent) {
                    AbstractWebActivity.this.finish();
                }
            }
        });
        // Open room
        webView.registerHandler("openRoom", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                OpenRoomMessage params = JsonUtil.fromJson(data, OpenRoomMessage.class);
                if (params != null) {
                    // An empty or missing "from" falls back to "game".
                    ActivityLivePlay.launchWithPayCheck(AbstractWebActivity.this, params.mid, params.roomId, null,
                            TextUtils.isEmpty(params.from) ? "game" : params.from,
                            "", -1, params.roomType, findViewById(R.id.rl_loading), params.gameUrl);
                }
            }
        });
    }

    /**
     * The payload is read as a gift id. Example: "12" gives 12, while anything unparseable leaves
     * 0. The callback is never answered.
     */
    private static void postGiftClick(String data, CallBackFunction callback) {
        int gid = 0;
        try {
            gid = Integer.parseInt(data);
        } catch (Exception e) {
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new TextWithCode("click_gift_web", gid));
    }

    private static void handleJsReport(String data, CallBackFunction callback) {
        try {
            // A null parse result fails on params.action, and catching Throwable turns that into a
            // logged stack trace.
            LiveH5Dialog.JSReport params = JsonUtil.fromJson(data, LiveH5Dialog.JSReport.class);
            AnalyticsManager.trackEvent(params.action, params.posts);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void handleUserInfoRequest(String data, CallBackFunction callback) {
        // A loading indicator is shown only when the page asks. WebActivityUrlCallback dismisses
        // it and answers the page once the URL check ends.
        NetworkTestParams params = JsonUtil.fromJson(data, NetworkTestParams.class);
        if (params != null && params.showLoading) {
            ProgressHub2.show(this);
        }
        ApiUrlChecker.getInstance().checkApiUrls(new WebActivityUrlCallback(this, callback));
    }

    private boolean interceptBackPressed() {
        // When the page has disabled the back key, the press is dispatched to the page and no
        // native navigation happens.
        if (nativeCloseConfig != null && nativeCloseConfig.keyBackDisabled) {
            nativeCloseConfig.dispatch(webView);
            return true;
        }
        return false;
    }

    /**
     * Fetches the image into the image pipeline's disk cache on the background pool, copies the
     * cached file to DCIM, then reports back on the main thread. Every success or failure path
     * calls the callback on the main thread.
     */
    private void saveImageToGallery(String imgUrl, ImageSaveCallback callback) {

        final Uri uri = Uri.parse(imgUrl);
        ImageRequest imageRequest = ImageRequest.fromUri(uri);

        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, Boolean.valueOf(true)).subscribe(new ImageLoadListener(uri) {
            @Override
            protected void onSuccess(final File file) {

                try {

                    // A random UUID name keeps each save from overwriting an earlier one. The file
                    // always gets a .jpg name, whatever the downloaded format.
                    final File dst = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), UUID.randomUUID().toString() + ".jpg");
                    org.apache.commons.io.FileUtils.copyFile(file, dst);
                    rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            // The media scan broadcast makes the new file show up in gallery apps.
                            AbstractWebActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(dst)));
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });

                } catch (IOException e) {
                    // A failed copy reports "down failed" without the cause, while a failed
                    // download includes the cause's message.
                    e.printStackTrace();
                    if (callback != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("down failed");
                            }
                        });
                    }
                }

            }

            @Override
            protected void onProgress(int progress) {
            }

            @Override
            protected void onFailure(Throwable t) {
                if (callback != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("down failed:" + t.getMessage());
                        }
                    });
                }
            }
        }, AppPrefs.getThreadPool().forBackgroundTasks());
    }

    /**
     * Only the first picked item is used. It is Base64-encoded, checked for size, and then
     * uploaded.
     */
    private void handleSelectedMedia(List<LocalMedia> localMedias) {
        if (pendingMediaCallback == null) {
            return;
        }
        if (localMedias == null || localMedias.isEmpty()) {
            JSONObject result = new JSONObject();
            try {
                result.put("ret", -1);
                result.put("errmsg", "no meida");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pendingMediaCallback.onCallBack(result.toString());
            pendingMediaCallback = null;
        } else {
            // The progress indicator shows before encoding, so every exit path below dismisses it
            // through onImageUploaded or onUploadFailed, including the oversized path.
            ProgressHub2.show(this, StringResources.getString3(R.string.abstractwebactivity_1003));
            final LocalMedia localMedia = localMedias.get(0);
            String b64path = Base64Utils.encodeFileToBase64(localMedia.path);
            if (Base64Utils.isOversized(b64path)) {
                ToastUtil.showLong(getString(R.string.hi_live_image_too_big));
                onUploadFailed(new Exception("image too big"));
                return;
            }
            final AbstractWebActivity activity = this;
            // The upload runs on the io scheduler, and both results are handled on the main
            // thread.
            AccountApi.uploadReport(b64path)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(text -> {
                        activity.onImageUploaded(text);
                    }, error -> {
                        activity.onUploadFailed(error);
                    });
        }
    }

    private void onImageUploaded(String text) {
        ProgressHub2.dismiss(this);
        // The reply to the page is {"ret":1,"image":<server text>}, after which the waiting
        // callback is cleared.
        JSONObject result = new JSONObject();
        try {
            result.put("ret", 1);
            result.put("image", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (pendingMediaCallback != null) {
            pendingMediaCallback.onCallBack(result.toString());
            pendingMediaCallback = null;
        }
        ToastUtil.showShort(StringResources.getString3(R.string.abstractwebactivity_1006));
    }

    private void onUploadFailed(Throwable error) {
        ProgressHub2.dismiss(this);
        // With org.json, a null message removes the errmsg key, leaving just {"ret":-1}.
        JSONObject result = new JSONObject();
        try {
            result.put("ret", -1);
            result.put("errmsg", error.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (pendingMediaCallback != null) {
            pendingMediaCallback.onCallBack(result.toString());
            pendingMediaCallback = null;
        }
    }

    /** Opens the page's image URLs ("images", from "index") in the full-screen preview; none: -1. */
    private String browseImages(BrowseImagesMessage params) {
        JSONArray images = params.json == null ? null : params.json.optJSONArray("images");
        if (images == null || images.length() == 0) {
            return "{\"ret\":-1}";
        }
        List<ImageViewInfo> infos = new ArrayList<>();
        for (int i = 0; i < images.length(); i++) {
            ServerImageBean image = new ServerImageBean();
            // Each image URL string becomes the bean's id. An empty Rect gives the preview no
            // source bounds to animate from.
            image.id = images.optString(i);
            infos.add(new ImageViewInfo(image, new Rect(), "h5"));
        }
        // optInt returns 0 when "index" is missing. For example, {"images":["a","b"],"index":1}
        // opens the preview at "b".
        GPreviewBuilder.from(this).setData(infos).setCurrentIndex(params.json.optInt("index"))
                .setSingleFling(true).setDrag(true).setType(GPreviewBuilder.IndicatorType.Number).start();
        return "{\"ret\":1}";
    }

    /**
     * saveImageToGallery invokes exactly one of these methods on the main thread.
     */
    public interface ImageSaveCallback {
        void onSuccess();

        void onFailure(String message);
    }
}
