package cn.cc.base.res;

import cn.cc.hi.R;

/**
 * View ids that the base toast code looks up in its layouts.
 */
public final class ViewIdRes {

    /**
     * The text view of ToastLayoutRes.view_common_toast.
     */
    public static final int text = R.id.text;
}
