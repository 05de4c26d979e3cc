package cn.cc.base.util;

import android.content.res.Resources;
import android.text.InputFilter;
import android.util.TypedValue;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dimension helpers: dp to px, input length, and keeping web pages at their own text size.
 */
public class DimenUtils {

    public static float dpToPx(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Limits the text to maxLength characters, keeping the view's other input filters.
     */
    public static void setMaxLength(TextView textView, int maxLength) {
        List<InputFilter> filters = new ArrayList<>();
        for (InputFilter filter : textView.getFilters()) {
            if (!(filter instanceof InputFilter.LengthFilter)) {
                filters.add(filter);
            }
        }
        filters.add(new InputFilter.LengthFilter(maxLength));
        textView.setFilters(filters.toArray(new InputFilter[0]));
    }

    /**
     * Keeps the page's text at 100% whatever the system font scale, so H5 layouts measured in
     * CSS px are not broken by a large system font.
     */
    public static void adaptView(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(100);
    }

    public static void adapt(WebView webView) {
        adaptView(webView);
    }

    public static void applyTo(WebView webView) {
        adaptView(webView);
    }

    public static void applyInsets(WebView webView) {
        adaptView(webView);
    }

    public static void fitWebView(WebView webView) {
        adaptView(webView);
    }
}
