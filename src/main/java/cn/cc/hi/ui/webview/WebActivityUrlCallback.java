package cn.cc.hi.ui.webview;

import cn.cc.hi.common.ApiUrlChecker;

import com.github.u10bf.u353d.u1ec9;

/**
 * Callback for the API URL check started by the networkTestInfo bridge handler.
 * Holds the activity and the JS callback of that request.
 */
class WebActivityUrlCallback implements ApiUrlChecker.UrlCheckCallback {

    final AbstractWebActivity activity;
    final u1ec9 callback;

    WebActivityUrlCallback(AbstractWebActivity activity, u1ec9 callback) {
        this.activity = activity;
        this.callback = callback;
    }

}
