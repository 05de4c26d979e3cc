/*
 * Wraps an AlertDialog that shows a caller-supplied view pinned to the bottom of the screen at
 * full size, with a bottom in/out animation style and a dim amount of zero. Only the nested
 * wrapper is public. It creates the dialog and forwards show and dismiss to it.
 */
package cn.cc.hi.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import cn.cc.hi.R;

public class BottomDialog {
    private AlertDialog dialog;

    private BottomDialog(Context context) {
        this.dialog = new AlertDialog.Builder(context).create();
        Window dialogWindow = this.dialog.getWindow();
        assert dialogWindow != null;

        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Does nothing unless the view's context is an Activity that is not finishing and, on API 17
     * and later where isDestroyed exists, not destroyed, so no dialog is opened for an activity
     * that is going away.
     */
    private void showView(View view) {
        if (view.getContext() == null) {
            return;
        }

        if (!(view.getContext() instanceof Activity) || ((Activity) view.getContext()).isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 17 && ((Activity) view.getContext()).isDestroyed()) {
            return;
        }

        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog.show();
        // The view is set after show(), once the dialog has built its own layout, so it replaces
        // that layout. The window attributes that follow are applied last.
        this.dialog.setContentView(view);
        Window dialogWindow = this.dialog.getWindow();
        assert dialogWindow != null;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
        lp.gravity = Gravity.BOTTOM;
        lp.width = -1;
        lp.height = -1;
        lp.windowAnimations = R.style.BottomDialogWithAnimationBottomInOut;
        lp.dimAmount = 0.0f;
        // Zero decor padding lets the content reach the screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setSoftInputMode(32);
        dialogWindow.addFlags(2);
        dialogWindow.setAttributes(lp);
    }

    private void dismiss() {
        this.dialog.dismiss();
    }

    public static class BottomDialogWrapper {
        private BottomDialog bottomDialog;

        public BottomDialogWrapper(Context context) {
            this.bottomDialog = new BottomDialog(context);
        }

        public void show(View view) {
            this.bottomDialog.showView(view);
        }

        public void dismiss() {
            this.bottomDialog.dismiss();
        }
    }
}
