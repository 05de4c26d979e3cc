package com.zy.display;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Window;

/**
 * The navigation bar of a window's display: whether one takes screen space, and where.
 */
public class NavBarHelper {

    private static final NavBarHelper INSTANCE = new NavBarHelper();

    public static NavBarHelper getInstance() {
        return INSTANCE;
    }

    /**
     * True when the display's full size is larger than the size left to apps, i.e. a navigation
     * bar takes part of the screen.
     */
    public boolean hasNavBar(Window window) {
        Rect rect = getNavBarRect(window);
        return rect.width() > 0 && rect.height() > 0;
    }

    /**
     * The part of the screen outside the app area: at the bottom, or at the right side when the
     * bar sits beside the app (landscape). Empty when there is none.
     */
    public Rect getNavBarRect(Window window) {
        Display display = window.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point app = new Point();
        display.getRealSize(real);
        display.getSize(app);
        if (real.y > app.y) {
            return new Rect(0, app.y, real.x, real.y);
        }
        if (real.x > app.x) {
            return new Rect(app.x, 0, real.x, real.y);
        }
        return new Rect();
    }
}
