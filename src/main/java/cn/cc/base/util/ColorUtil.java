package cn.cc.base.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import cn.cc.base.BaseApplication;

/**
 * Colours and drawables read from the app's resources (current theme and night mode apply).
 */
public class ColorUtil {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(BaseApplication.getAppContext(), colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(BaseApplication.getAppContext(), drawableRes);
    }

    /**
     * A new drawable filled with the colour resource.
     */
    public static ColorDrawable getColorDrawable(int colorRes) {
        return new ColorDrawable(getColor(colorRes));
    }
}
