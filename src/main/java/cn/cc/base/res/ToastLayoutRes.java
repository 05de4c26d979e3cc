package cn.cc.base.res;

import cn.cc.hi.R;

/**
 * Layout ids that the base toast code inflates.
 */
public final class ToastLayoutRes {

    /**
     * The centered common toast: holds an AppCompatTextView with the id ViewIdRes.text.
     */
    public static final int view_common_toast = R.layout.view_common_toast;
}
