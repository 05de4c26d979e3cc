package cn.cc.hi.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sheet over an activity's content, found there by its tag; BaseActivity closes it on back.
 */
public class MenuSheet {

    static final String TAG = "menu_sheet";

    /** Removes the sheet shown in activity, if any; true when one was removed. */
    public static boolean tryDismiss(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View sheet = content == null ? null : content.findViewWithTag(TAG);
        if (sheet != null && sheet.getParent() instanceof ViewGroup) {
            ((ViewGroup) sheet.getParent()).removeView(sheet);
            return true;
        }
        return false;
    }
}
