package cn.cc.hi.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

import cn.cc.hi.util.route.UrlRouter;

/**
 * Targets that a push tap opens (sent to MainActivity as the int extra "ActivityType"), and
 * routing of the app's own scheme links.
 */
public class OpenActivityUtils {

    public enum ActivityType {
        kNone(0),
        kActivityPostDetail(1),
        kInnerCommentDetail(2),
        kActivityTopicDetail(3),
        kActivityNotifyInteractive(4);

        private final int value;

        ActivityType(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }

    /**
     * Routes an app-scheme uri through UrlRouter from the activity that hosts context. Returns
     * false when no activity hosts it or the router does not handle the uri.
     */
    public static boolean openUri(Context context, Uri uri, String from) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity) || uri == null) {
            return false;
        }
        return UrlRouter.openUrl((Activity) context, uri.toString(), from);
    }
}
