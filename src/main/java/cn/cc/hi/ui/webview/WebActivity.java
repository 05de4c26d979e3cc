/*
 * Shows a web page under a custom title bar and registers JavaScript bridge handlers that let the
 * page set up its menu and open a recharge dialog. The static starters read the target URL's query
 * string. When it has egret=true they hand off to EgretActivity; otherwise they launch this screen
 * with the request in the "web_data" extra. The title-bar views are null until setupTitleBar finds
 * them, so bindWebData, setTitle and the bridge handlers rely on it having run first. A recharge
 * request keeps the page's callback, and later CountInfo events answer through it with a running
 * count. The page-finish and page-error hooks record only the first of these outcomes, each with a
 * timestamp.
 */
package cn.cc.hi.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;

import cn.cc.hi.R;
import cn.cc.hi.game.EgretActivity;
import cn.cc.hi.live.ui.event.CountInfo;
import cn.cc.hi.live.ui.viewmodel.WalletViewModel;
import cn.cc.hi.live.ui.views.panel.LiveRechargeDialog;
import cn.cc.hi.live.util.TimeUrlUtils;
import cn.cc.hi.widget.dialog.CheckSheet;
import cn.cc.hi.widget.image.WebImageView;
import cn.cc.jsbridge.WebRequest;
import cn.cc.jsbridge.XCWebView;
import cn.cc.jsbridge.message.InitMenuConfigParams;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zy.util.JsonUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends AbstractWebActivity{

    /**
     * Title-bar views, looked up in the layout that setupTitleBar inflates; they stay null until
     * then.
     */
    AppCompatImageView closeButton;
    AppCompatImageView optionButton;
    View feedbackView;
    AppCompatImageView backButton;
    WebImageView secondIcon;
    View secondOptionView;
    AppCompatTextView titleView;
    AppCompatTextView secondTextView;

    /**
     * Set in onCreate; loadFinishTime and errorTime stay 0 until the first page finish or error,
     * and a nonzero value in either stops both from changing again.
     */
    private long startTime;
    private long loadFinishTime;
    private long errorTime;
    private String errorMessage;
    private String currentUrl;
    /**
     * Boolean intent extra; when it is true, bindWebData calls interceptBackPressed and sets
     * downloadSupported.
     */
    public static String SUPPORT_DOWNLOAD_APK_KEY = "KEY_SUPPORT_DOWNLOAD_APK";
    private boolean downloadSupported;

    /**
     * A target such as "…/game?egret=true" opens EgretActivity with 0 and the target, and no
     * WebActivity is started.
     */
    public static void startWebActivity(Context context, WebRequest action) {
        Map<String, String> params = TimeUrlUtils.parseQuery(action.target);
        String isEgret = params.get("egret");
        if (TextUtils.equals("true", isEgret)) {
            EgretActivity.start(context, 0, action.target);
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        // Starting an activity from a context that is not an Activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // bindWebData later writes the bound request back under this same key.
        intent.putExtra("web_data", action);
        context.startActivity(intent);
    }

    /**
     * Uses the same egret routing as startWebActivity, but the result is delivered to requestCode;
     * the caller is always an Activity, so no new-task flag is added.
     */
    public static void startWebActivityForResult(
            Activity context,
            WebRequest action,
            int requestCode) {
        Map<String, String> params = TimeUrlUtils.parseQuery(action.target);
        String isEgret = params.get("egret");
        if (TextUtils.equals("true", isEgret)) {
            EgretActivity.startForResult(context, 0, action.target, requestCode);
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_data", action);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void setupTitleBar() {
        // Attaches the bar layout directly inside action_bar, and the lookups below then find its
        // views.
        LayoutInflater.from(this).inflate(R.layout.menu_web_title, action_bar, true);
        titleView = findViewById(R.id.icon_title);
        backButton = findViewById(R.id.back);
        closeButton = findViewById(R.id.close);
        secondOptionView = findViewById(R.id.second_option);
        secondTextView = findViewById(R.id.second_txt);
        secondIcon = findViewById(R.id.second_icon);
        feedbackView = findViewById(R.id.feedback);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Goes through onBackPressed so that the usual back handling applies, unlike close, which
        // calls cancel.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both menu controls start hidden; only an initMenuConfig call from the page shows them.
        secondOptionView.setVisibility(View.GONE);
        optionButton = findViewById(R.id.option);
        optionButton.setVisibility(View.GONE);
    }

    @Override
    protected void bindWebData(WebRequest data) {
        // A request without a target binds nothing, and the title view keeps its visibility.
        if (data.hasTarget()) {
            Bundle extras = data.extras;
            if (extras != null) {
                boolean showFeedBack = extras.getBoolean("show_feed_back",
                        false);
                if (showFeedBack) {
                    // The flag is removed before the request is written back into the intent, so
                    // the stored copy no longer asks for feedback.
                    extras.remove("show_feed_back");
                    feedbackView.setVisibility(View.VISIBLE);
                    feedbackView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
            // Keeps the intent's "web_data" in step with the request that is actually shown.
            getIntent().putExtra("web_data", data);
            setTitle(data.title);
            currentUrl = data.target;
            setupWebView(data);
            if(getIntent().getBooleanExtra(SUPPORT_DOWNLOAD_APK_KEY,false)) {
                interceptBackPressed();
                downloadSupported = true;
            }
        } else {
            return;
        }
        // Reached only after a target was bound.
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty titles are ignored, so the current text stays; the marquee scrolls only
        // while the view is selected.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setSelected(true);
        }
    }

    @Override
    protected void registerJsHandlers(XCWebView webView) {
        super.registerJsHandlers(webView);
        // Expects a payload like {"items":[…],"button":{"title","image_url","callback"}}; a
        // missing or empty items array hides the option button.
        webView.registerHandler("initMenuConfig", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction jsCallback) {
                JSONObject jsonObject = JsonUtil.toJsonObject(data);
                JSONArray jsonArray = jsonObject.optJSONArray("items");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<InitMenuConfigParams.MenuItem2> items =
                            JsonUtil.toList(jsonArray.toString(), InitMenuConfigParams.MenuItem2.class);
                    InitMenuConfigParams menuConfig = new InitMenuConfigParams();
                    menuConfig.menuItems = items.toArray(new InitMenuConfigParams.MenuItem2[0]);
                    setupMenu(menuConfig);
                } else {
                    optionButton.setVisibility(View.GONE);
                }

                // Each call first hides the secondary button, so a payload without a usable button
                // removes one set by an earlier call.
                secondOptionView.setVisibility(View.GONE);

                JSONObject button = jsonObject.optJSONObject("button");
                if (button != null) {
                    String title = button.optString("title");
                    String iconUrl = button.optString("image_url");
                    final String callbackName = button.optString("callback");
                    // Needs a title or an image. When both are present, only the icon is set:
                    // {"title":"Help","image_url":""} shows the text "Help", while a non-empty
                    // image_url leaves the text untouched.
                    if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(iconUrl)) {
                        secondOptionView.setVisibility(View.VISIBLE);
                        secondOptionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When the page has fully loaded (progress 100), the client is
                                // bound to the web view again before the page's named callback is
                                // called with no data and no response handler.
                                if (jsCallback != null && WebActivity.this.webView != null) {
                                    if (webViewClient != null && WebActivity.this.webView.getProgress() >= 100) {
                                        webViewClient.bindWebView(WebActivity.this.webView);
                                    }
                                    WebActivity.this.webView.callHandler(callbackName, null, null);
                                }
                            }
                        });
                        if (!TextUtils.isEmpty(iconUrl)) {
                            secondIcon.setImageURI(iconUrl);
                        } else {
                            if (!TextUtils.isEmpty(title)) {
                                secondTextView.setText(title);
                            }
                        }
                    }
                }
            }
        });
        // The payload is passed on as the dialog's parameters.
        webView.registerHandler("recharge", (data, jsCallback) -> {
            handleUserInfoRequest(data, jsCallback);
        });
    }

    /**
     * Belongs to the latest recharge request and is replaced by each new one; nothing here clears
     * it, so events keep answering the most recent page request.
     */
    private CallBackFunction rechargeCallback;

    /**
     * Parses an optional JSON object of string values. If parsing fails, the map stays empty and
     * the dialog still opens. The count is reset for each new request.
     */
    private void handleUserInfoRequest(String data, CallBackFunction jsCallback) {
        rechargeCallback = jsCallback;
        WalletViewModel viewModel = ViewModelProviders.of(this).get(WalletViewModel.class);
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(data)) {
            try {
                map = new Gson().fromJson(data, new TypeToken<Map<String, String>>() {
                }.getType());
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        LiveRechargeDialog.show(this, viewModel, "1", "click_wallet_recharge", map);
        rechargeCount = 0;
    }

    /**
     * Number of CountInfo events with value 1 since the last recharge request.
     */
    private int rechargeCount;

    /**
     * Every event answers the page while a callback is held, including events whose value is not
     * 1, and each answer reports the running total: values 1, 0, 1 send results 1, 1, 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(CountInfo countInfo) {
        if (rechargeCallback != null) {
            if (countInfo.value == 1) {
                rechargeCount++;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", rechargeCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rechargeCallback.onCallBack(jsonObject.toString());
        }
    }

    /**
     * A single item whose id is "share" calls its callback directly; any other non-empty list
     * opens a choice sheet.
     */
    private void setupMenu(final InitMenuConfigParams menuConfig) {
        if (menuConfig == null || menuConfig.menuItems == null ||
                menuConfig.menuItems.length == 0) {
            optionButton.setVisibility(View.GONE);
            return;
        }

        optionButton.setVisibility(View.VISIBLE);
        if (menuConfig.menuItems.length == 1
                && "share".equals(menuConfig.menuItems[0].id)) {
            optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.callHandler(menuConfig.menuItems[0].callback, null, null);
                }
            });
        } else {
            optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuConfig(menuConfig);
                }
            });
        }
    }

    /**
     * Sheet positions are item indexes, so tapping row i calls items[i].callback; the last
     * argument is true only for the final row.
     */
    private void onMenuConfig(InitMenuConfigParams menuConfig) {
        CheckSheet sheet = new CheckSheet(this, position ->
                webView.callHandler(menuConfig.menuItems[position].callback, null, null));
        for (int i = 0; i < menuConfig.menuItems.length; i++) {
            sheet.addItem(menuConfig.menuItems[i].title, i, i == menuConfig.menuItems.length - 1);
        }
        sheet.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Ignored once a finish or an error has been recorded; code -2 with description "host lookup"
     * is stored as "-2: host lookup".
     */
    @Override
    protected void onPageError(int errorCode, String description) {
        super.onPageError(errorCode, description);
        if (loadFinishTime != 0 || errorTime != 0) {
            return;
        }
        errorMessage = errorCode + ": " + description;
        errorTime = System.currentTimeMillis();
    }

    /**
     * Records the finish time only if neither a finish nor an error came first, so a page that
     * errored keeps loadFinishTime at 0.
     */
    @Override
    protected void onPageLoadFinished() {
        super.onPageLoadFinished();
        if (loadFinishTime != 0 || errorTime != 0) {
            return;
        }
        loadFinishTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void interceptBackPressed() {
    }

}
