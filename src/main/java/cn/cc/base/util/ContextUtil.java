package cn.cc.base.util;

import android.content.Context;

/**
 * Context wrapping for activities.
 */
public class ContextUtil {

    /**
     * The activity's base context carrying the same locale as the application (LocaleUtils).
     */
    public static Context wrapContext(Context context) {
        return LocaleUtils.wrap(context);
    }
}
