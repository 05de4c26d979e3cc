package cn.cc.hi.helper;

import android.view.View;

public class ViewHelper {
    private static ViewHelper instance = new ViewHelper();
    /**
     * Returns the same object; the cast to T adds no runtime check.
     */
    public static <T extends View> T castView(T v){
        return (T)v;
    }
}
