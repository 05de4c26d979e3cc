package cn.cc.hi.ui.webview;

import cn.cc.hi.common.ApiUrlChecker;
import cn.cc.hi.widget.dialog.ProgressHub2;
import cn.cc.jsbridge.message.NetworkTestInfoMessage;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zy.util.JsonUtil;

/**
 * Callback for the API URL check started by the networkTestInfo bridge handler.
 * Holds the activity and the JS callback of that request.
 */
class WebActivityUrlCallback implements ApiUrlChecker.UrlCheckCallback {

    final AbstractWebActivity activity;
    final CallBackFunction callback;

    WebActivityUrlCallback(AbstractWebActivity activity, CallBackFunction callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Takes down the progress the request may have shown and answers the page. */
    @Override
    public void onChecked(boolean available) {
        ProgressHub2.dismiss(activity);
        NetworkTestInfoMessage message = new NetworkTestInfoMessage();
        message.available = available;
        if (callback != null) {
            callback.onCallBack(JsonUtil.toJson(message));
        }
    }
}
