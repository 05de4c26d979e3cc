/*
 * Shows the page named by the "bundle_url" extra in a WebView that is built in code and placed in
 * web_container, with the page title shown in the nav bar. Every navigation passes through
 * handleExternalUrl, which hands store links to an installed app and stops download-like URLs from
 * loading. The WebView follows the activity's resume and pause, and onDestroy tears it down.
 */
package cn.cc.hi.ui.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.cc.base.util.DimenUtils;
import cn.cc.hi.R;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.widget.toolbar.CommonNavBar;

public class AdWebActivity extends BaseActivity {
    /**
     * Created only in loadPage, so it stays null when no URL was given and becomes null again
     * after onDestroy; the lifecycle methods check for null.
     */
    WebView webView;

    @BindView(R.id.web_container)
    FrameLayout webContainer;
    @BindView(R.id.nav_bar)
    CommonNavBar navBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_web);

        Intent intent = getIntent();
        // Without an intent or a non-empty URL, the layout shows with an empty container and the
        // activity stays open.
        if (intent == null) {
            return;
        }

        String url = intent.getStringExtra("bundle_url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loadPage(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Order of teardown: load a blank page, clear history, detach the view from the container,
        // destroy it, then null the field so later lifecycle calls skip it.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webContainer.removeView(webView);
            webView.destroy();
            webView = null;
        }

    }

    private void loadPage(String url) {
        webView = new WebView(this);
        // Both overloads route through handleExternalUrl: the request-based one for newer
        // platforms and the string one for older ones. Returning true stops the WebView from
        // loading that URL.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleExternalUrl(request.getUrl().toString()) || super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleExternalUrl(url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AdWebActivity.this.webView.getContext());
                alertDialog.setMessage("Error : Ssl cert is invalid, may makes the app vulnerable to man-in-the-middle attacks!");
                alertDialog.setPositiveButton("continue",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                handler.proceed();
                            }
                        });
                alertDialog.setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                handler.cancel();
                            }
                        });
                final AlertDialog alert = alertDialog.create();
                alert.show();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                navBar.setTitle(s);
                super.onReceivedTitle(webView, s);
            }
        });
        WebSettings setting = webView.getSettings();
        if (Build.VERSION.SDK_INT >= 21) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);

        DimenUtils.adapt(webView);

        // Emptying the container first ensures only this WebView fills it.
        webContainer.removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, layoutParams);
        webView.loadUrl(url);
    }

    private boolean handleExternalUrl(String url) {
        if (url.startsWith("market://details?id=")) {
            Intent action = new Intent(Intent.ACTION_VIEW);
            action.setData(Uri.parse(url));
            if (action.resolveActivity(getPackageManager()) != null) {
                startActivity(action);
                finish();
                return true;
            }
        }
        return url.contains("download") || url.endsWith(".apk");
    }
}
