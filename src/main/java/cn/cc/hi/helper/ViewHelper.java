/*
 * Generic helper that lets callers pass a view through castView with its type inferred.
 */
package cn.cc.hi.helper;

import android.view.View;

public class ViewHelper {
    private static ViewHelper instance = new ViewHelper();
    /**
     * Returns the same object.
     */
    public static <T extends View> T castView(T v){
        return v;
    }
}
