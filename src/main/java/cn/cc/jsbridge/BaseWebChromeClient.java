/*
 * Routes single-file picker requests from a web page to a subclass, and injects the bridge script
 * while a page loads. The openFileChooser overloads store the page's callback and call
 * openFileContent; the host later passes the activity result to onReceiveValue, which answers and
 * clears that callback.
 */
package cn.cc.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeUtil;

public abstract class BaseWebChromeClient extends WebChromeClient {

    private static final String TAG = "XCWebChromeClient";

    public static final int REQUEST_CODE = 0x107;

    /**
     * Callback of the pending file request; a new request replaces an unanswered one, and it is
     * nulled once answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Highest tens digit of progress that has already injected the script; starting at 7 makes 80%
     * the first injection point.
     */
    private int count = 7;

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    public abstract void openFileContent();

    /**
     * Accept type and capture are ignored; every overload ends in the single-argument version.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        openFileChooser(uploadFile);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        openFileChooser(uploadFile);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        mUploadMessage = uploadFile;
        openFileContent();
    }

    public void onReceiveValue(int resultCode, Intent intent) {
        // With no pending request, for example a second result for the same request, nothing
        // happens.
        if (null == mUploadMessage) {
            return;
        }
        Uri result = null;
        // A result other than RESULT_OK, or a null intent, reports null to the page.
        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.getData();
        }
        mUploadMessage.onReceiveValue(result);
        // Clearing after delivery means the page's callback is answered at most once.
        mUploadMessage = null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // 进度每超过一个十位（从 80% 起）就注入一次桥接脚本
        if (newProgress > 70 && newProgress / 10 > count) {
            count++;
            BridgeUtil.webViewLoadLocalJs(view, "zyBridge.js");
        }
        if (newProgress >= 100) {
            // Reset at 100% so the next page load injects again from 80%.
            count = 7;
        }
    }

}
