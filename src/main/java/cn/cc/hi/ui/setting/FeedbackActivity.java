/*
 * Opens a web page in this WebActivity subclass and adds a "dispatchToNative" bridge handler, so
 * page script can send a JSON message whose "from" field picks a native action; only
 * "createFeedback" does anything, and it shows the preference dialog.
 */
package cn.cc.hi.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.cc.hi.common.PreferenceDialogGate;
import cn.cc.hi.ui.webview.WebActivity;
import cn.cc.jsbridge.WebRequest;
import cn.cc.jsbridge.XCWebView;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zy.util.JsonUtil;

import org.json.JSONObject;

public class FeedbackActivity extends WebActivity {
    public static void start(Context context, WebRequest webRequest) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("web_data", webRequest);
        context.startActivity(intent);
    }

    @Override
    protected void registerJsHandlers(XCWebView webView) {
        // Calls super first so the base handlers stay registered next to this one.
        super.registerJsHandlers(webView);
        webView.registerHandler("dispatchToNative", (data, function) -> FeedbackActivity.this.handleUserInfoRequest(data,
                function));
    }

    private void handleUserInfoRequest(String data, CallBackFunction callback) {
        JSONObject json = JsonUtil.parse(data);
        String from = json.optString("from");
        // optString yields an empty string when "from" is absent, so such a message returns here;
        // the callback is not invoked on any path.
        if (TextUtils.isEmpty(from)) {
            return;
        }
        switch (from) {
            case "createFeedback":
                PreferenceDialogGate.getInstance().showDialog(this);
                break;
            default:
                break;
        }

    }
}
