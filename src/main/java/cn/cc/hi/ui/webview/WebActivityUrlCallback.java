package cn.cc.hi.ui.webview;

import cn.cc.hi.common.ApiUrlChecker;

import com.github.lzyzsd.jsbridge.CallBackFunction;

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

}
