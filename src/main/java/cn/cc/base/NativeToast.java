package cn.cc.base;

import android.content.Context;
import android.widget.Toast;

/**
 * The system Toast, as used when notifications are allowed (ToastDispatcher mode 0) and where a
 * plain Toast is wanted directly.
 */
public class NativeToast {

    private final Toast toast;

    private NativeToast(Toast toast) {
        this.toast = toast;
    }

    /**
     * Wraps a system toast with the text and duration (Toast.LENGTH_SHORT or LENGTH_LONG).
     */
    public static NativeToast make(Context context, String message, int duration) {
        return new NativeToast(makeText(context, message, duration));
    }

    /**
     * A system toast built on the application context when there is one, so it does not hold an
     * activity.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        Context appContext = context.getApplicationContext();
        return Toast.makeText(appContext != null ? appContext : context, text, duration);
    }

    public void show() {
        toast.show();
    }
}
