// Stand-in for CacheWebView's WebViewCacheInterceptor (ren.yale.android:cachewebviewlib, not served
// here): a WebView resource cache. This stand-in caches nothing; WebViews load from the network.
package ren.yale.android.cachewebviewlib;

import android.content.Context;

public class WebViewCacheInterceptor {

    public static class Builder {
        public Builder(Context context) {
        }
    }
}
