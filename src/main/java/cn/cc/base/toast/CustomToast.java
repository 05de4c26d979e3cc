/*
 * Shows a toast-like message by attaching the view of a platform Toast straight to the
 * WindowManager and removing it after a timer. The view, the shown Toast, the timer and the
 * Handler are static and shared, so while one message is visible a later make plus show reuses it:
 * show swaps in the new text and restarts the timer. When the timer fires it posts to the Handler,
 * whose handleMessage calls dismiss. dismiss detaches the view and nulls every shared field, so
 * the next make builds everything afresh.
 */
package cn.cc.base.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class CustomToast {

    private WindowManager windowManager;

    private CharSequence message;

    private Long duration = 2000L; // 默认为 2 秒

    private static Timer hideTimer;

    private Toast toast;

    private WindowManager.LayoutParams layoutParams;

    private static View sharedView;

    private static Toast shownToast;

    private static Handler handler;

    private CustomToast(Context context, CharSequence text, int durationType) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        message = text;
        // LENGTH_SHORT maps to 2000 ms and LENGTH_LONG to 3500 ms; any other value keeps the 2000
        // ms default.
        if (durationType == Toast.LENGTH_SHORT) {
            duration = 2000L;
        } else if(durationType == Toast.LENGTH_LONG) {
            duration = 3500L;
        }

        // Only an instance made while nothing is shown builds its own Toast and layout params; one
        // made while a message is visible leaves them null and relies on the view already
        // attached.
        if (shownToast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            sharedView = toast.getView();
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.windowAnimations = -1;
            layoutParams.setTitle("ToastNew");

            // The window ignores touches and never takes input focus, so input passes through to
            // what lies below; y lifts it 200 px above the bottom edge.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layoutParams.y = 200;
        }

        if (handler == null) {
            // The no-argument Handler binds to the Looper of the thread that creates the first
            // instance; the Timer thread hands the hide over to it so the view is removed on that
            // thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg){
                    dismiss();
                }
            };
        }

    }

    public static CustomToast make(Context context, String message, int duration) {
        return new CustomToast(context, message, duration);
    }

    public void dismiss() {
        // view 可能未附加到窗口，移除时忽略异常
        try {
            windowManager.removeView(sharedView);
        } catch (IllegalArgumentException e)
        {
        }
        hideTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        shownToast.cancel();
        hideTimer = null;
        toast = null;
        shownToast = null;
        sharedView = null;
        handler = null;
    }

    public void show() {
        if (shownToast == null) {
            shownToast = toast;
            try {
                windowManager.addView(sharedView, layoutParams);
            } catch (Exception e) {

            }
            hideTimer = new Timer();
        } else {
            hideTimer.cancel();
            shownToast.setText(message);
        }

        hideTimer.cancel();
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, duration);
    }

}
