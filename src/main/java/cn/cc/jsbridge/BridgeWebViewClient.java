package cn.cc.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeUtil;

/**
 * WebViewClient of an {@link XCWebView}: catches the bridge's yy:// URLs and puts the bridge
 * script (asset zyBridge.js) into each page that finishes loading.
 */
public class BridgeWebViewClient extends WebViewClient {

    public static final String BRIDGE_JS = "zyBridge.js";

    private XCWebView webView;

    public BridgeWebViewClient(XCWebView webView) {
        this.webView = webView;
    }

    /** Points this client at another bridge view (e.g. after the page's view was recreated). */
    public void bindWebView(XCWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith(XCWebView.RETURN_DATA)) {
            webView.handlerReturnData(url);
            return true;
        } else if (url.startsWith(XCWebView.QUEUE_HAS_MESSAGE)) {
            webView.flushMessageQueue();
            return true;
        }
        try {
            if (shouldOverrideScheme(view, url)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Return true to keep the view from loading url (e.g. a scheme no page can show); the
     * default lets every url through.
     */
    protected boolean shouldOverrideScheme(WebView view, String url) throws Exception {
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BridgeUtil.webViewLoadLocalJs(view, BRIDGE_JS);
        webView.onBridgeLoaded();
    }
}
