// Stand-in for the unserved swipe-back helper (renamed in the code as com.u16d4.u353d.u3cae_2;
// its calls match com.jude:swipebackhelper): keeps each activity's swipe-back settings. No swipe
// gesture is drawn or tracked by this stand-in.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.WeakHashMap;

public class SwipeBackHelper {

    private static final WeakHashMap<Activity, SwipeBackPage> PAGES = new WeakHashMap<>();

    public static synchronized SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = PAGES.get(activity);
        if (page == null) {
            page = new SwipeBackPage();
            PAGES.put(activity, page);
        }
        return page;
    }
}
