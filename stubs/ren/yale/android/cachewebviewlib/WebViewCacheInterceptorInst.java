// Stand-in for CacheWebView's WebViewCacheInterceptorInst (ren.yale.android:cachewebviewlib, not
// served here): the library's single interceptor. This stand-in caches nothing.
package ren.yale.android.cachewebviewlib;

public class WebViewCacheInterceptorInst {

    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    /** Nothing is cached here, so there is no cache to set up. */
    public void init(WebViewCacheInterceptor.Builder builder) {
    }
}
