package cn.cc.jsbridge;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings that a bridge page needs: JavaScript, DOM storage, file access, mixed content, and a
 * user agent that ends with the bridge version so pages can tell the app's WebView apart.
 */
public class WebViewInitializer {

    /**
     * @param userAgent user agent to start from; null keeps the WebView's own
     * @param version   bridge version appended to the user agent
     */
    public static void init(WebView webView, String userAgent, String version) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        String ua = TextUtils.isEmpty(userAgent) ? settings.getUserAgentString() : userAgent;
        if (!TextUtils.isEmpty(version)) {
            ua = (ua == null ? "" : ua + " ") + "jsbridge/" + version;
        }
        settings.setUserAgentString(ua);
    }
}
