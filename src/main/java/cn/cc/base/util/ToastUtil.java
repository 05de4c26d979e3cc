/*
 * Shows toasts through the application context from BaseApplication. Every method returns silently
 * for an empty message or a call off the main thread. Short and long toasts go through
 * ToastDispatcher, the custom toast inflates its own layout, and the centered toast uses
 * NativeToast.
 */
package cn.cc.base.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import cn.cc.base.BaseApplication;
import cn.cc.base.NativeToast;
import cn.cc.base.toast.ToastDispatcher;
import cn.cc.base.res.ToastLayoutRes;
import cn.cc.base.res.ViewIdRes;

public class ToastUtil {

    /**
     * 显示短时间toast
     *
     * @param message
     *            message
     */
    public static void showShort(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Calls from other threads are dropped, not posted to the main looper.
        if (isMainThread()) {
            ToastDispatcher.create(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show2();
        }

    }

    /**
     * 显示长时间toast
     *
     * @param message
     *            message
     */
    public static void showLong(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (isMainThread()) {
            ToastDispatcher.create(BaseApplication.getAppContext(), message, Toast.LENGTH_LONG).show2();
        }
    }

    public static void showCustomToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (!isMainThread()) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) BaseApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent since the toast owns the view. It must hold an
        // AppCompatTextView with id ViewIdRes.text, or the cast fails.
        View view = inflater.inflate(ToastLayoutRes.view_common_toast, null);
        AppCompatTextView textView = (AppCompatTextView) view.findViewById(ViewIdRes.text);
        textView.setText(message);

        Toast toast = new Toast(BaseApplication.getAppContext());
        // Centered with no offset; setDuration isn't called, so the toast keeps its default
        // duration.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    // 判断是否为主线程
    private static boolean isMainThread() {
        // Compares the calling thread with the main looper's thread.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static void showCenteredToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (isMainThread()) {
            Toast toast = NativeToast.makeText(BaseApplication.getAppContext(), message, 1);
            // Overrides the default placement to the screen center with no offset.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
