package com.zy.window;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Display cutout (notch) handling for a window.
 */
public class WindowHelper {

    private static final WindowHelper INSTANCE = new WindowHelper();

    public static WindowHelper getInstance() {
        return INSTANCE;
    }

    /**
     * True when the window's screen has a cutout (API 29+ asks the display; on API 28 only an
     * attached window can tell).
     */
    public boolean hasCutout(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        DisplayCutout cutout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cutout = window.getWindowManager().getDefaultDisplay().getCutout();
        } else {
            WindowInsets insets = window.getDecorView().getRootWindowInsets();
            cutout = insets == null ? null : insets.getDisplayCutout();
        }
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    /**
     * Lets the window's content extend into the cutout area (true) or keeps it out (false).
     */
    public void applyCutout(Window window, boolean intoCutout) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = intoCutout
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        window.setAttributes(params);
    }
}
