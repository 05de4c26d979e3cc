/*
 * Reaches a percentage overlay through its activity alone. find looks up the view tagged with TAG
 * inside the activity's content view, and isShowing, setPercent and dismiss each act on that view,
 * or do nothing when it is absent.
 */
package cn.cc.hi.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Full-screen overlay that shows a download percentage, found in the activity's content view by
 * its tag.
 */
public class PercentProgressHub extends FrameLayout {

    private static final String TAG = "percent_progress_hub";

    private TextView percentText;

    private PercentProgressHub(Activity activity) {
        super(activity);
    }

    private static PercentProgressHub find(Activity activity) {
        // A null activity, a missing content view or no tagged view all give null, so the public
        // methods do nothing in those cases.
        if (activity == null) {
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }
        View view = content.findViewWithTag(TAG);
        return view instanceof PercentProgressHub ? (PercentProgressHub) view : null;
    }

    public static boolean isShowing(Activity activity) {
        return find(activity) != null;
    }

    public static void setPercent(Activity activity, int percent) {
        PercentProgressHub hub = find(activity);
        if (hub != null && hub.percentText != null) {
            // The value is not clamped; e.g. 42 is shown as "42%".
            hub.percentText.setText(percent + "%");
        }
    }

    public static void dismiss(Activity activity) {
        PercentProgressHub hub = find(activity);
        if (hub != null) {
            ((ViewGroup) hub.getParent()).removeView(hub);
        }
    }
}
