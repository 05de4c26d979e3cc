// Stand-in for lzyzsd JsBridge (com.github.lzyzsd:jsbridge), not served by any registry:
// loads a script from the app's assets into the page.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BridgeUtil {

    /** Reads assets/{path} and runs it in the page shown by the view. */
    public static void webViewLoadLocalJs(WebView view, String path) {
        if (view == null) {
            return;
        }
        String js = assetFile2Str(view, path);
        if (js != null) {
            view.loadUrl("javascript:" + js);
        }
    }

    private static String assetFile2Str(WebView view, String path) {
        InputStream in = null;
        try {
            in = view.getContext().getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
