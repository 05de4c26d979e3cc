package cn.cc.jsbridge;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

/**
 * Long-click listener for a WebView that forwards the URL of a pressed image to handleImageUrl and
 * leaves other long presses unconsumed.
 */
public class ImageLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {
        // The view is cast directly, so this listener must only be attached to a WebView.
        WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
        final int value = hitTestResult.getType();
        if (value == WebView.HitTestResult.IMAGE_TYPE) {
            String extra = hitTestResult.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                return handleImageUrl(extra);
            }
        }
        return false;
    }

    /**
     * Returns false here, so long presses are not consumed unless a subclass overrides this and
     * returns true.
     */
    public boolean handleImageUrl(String url) {
        return false;
    }
}
