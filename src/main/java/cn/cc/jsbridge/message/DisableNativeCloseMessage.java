/*
 * Holds back-navigation settings read from JSON: two flags and the name of a page handler that
 * dispatch calls on a web view. The field initializers supply false and empty defaults, which Gson
 * keeps for missing keys since the class has a no-argument constructor.
 */
package cn.cc.jsbridge.message;

import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cn.cc.jsbridge.XCWebView;

public class DisableNativeCloseMessage {
    public static final String ACTION = "disableNativeClose";

    @SerializedName(value = "swipeBackDisabled")
    public boolean swipeBackDisabled = false;

    @SerializedName(value = "keyBackDisabled")
    public boolean keyBackDisabled = false;

    @SerializedName(value = "onKeyBack")
    public String onKeyBack = "";

    @Expose(serialize = false, deserialize = false)
    public CallBackFunction callback;

    public void dispatch(XCWebView ac) {
        // The handler named by onKeyBack runs only when the view, a non-empty name and a callback
        // are all present; it is sent no data and no response callback.
        if (ac != null && !TextUtils.isEmpty(onKeyBack) && callback != null) {
            ac.callHandler(onKeyBack, null, null);
        }
    }
}
