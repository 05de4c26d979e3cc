package cn.cc.hi.widget.selection;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Text selection in the focused view of a screen.
 */
public class SelectionUtil {

    /**
     * Ends a text selection (and its selection menu) shown in the activity's focused view.
     *
     * @return true if a selection was showing
     */
    public static boolean dismissIfShowing(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus instanceof TextView && ((TextView) focus).hasSelection()) {
            focus.clearFocus();
            return true;
        }
        return false;
    }
}
