/*
 * Wraps an AlertDialog.Builder so each button listener gets a View.OnClickListener call with the
 * dialog's button instead of the DialogInterface callback. show() keeps the dialog it creates.
 * notify looks the button up on that dialog by the which code, so listeners fire only for a dialog
 * created through show().
 */
package cn.cc.hi.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Title + message dialog with a confirm and a cancel button; each button closes the dialog and
 * then calls its listener with the button view.
 */
public class CommonDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;
        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;
        private AlertDialog dialog;

        public Builder(Context context, String title, String content) {
            builder = new AlertDialog.Builder(context).setTitle(title).setMessage(content);
        }

        public Builder setConfirmButton(String text, View.OnClickListener listener) {
            confirmListener = listener;
            // The lambda reads the field when clicked; calling setConfirmButton again replaces
            // both the text and the listener.
            builder.setPositiveButton(text, (d, which) -> notify(confirmListener, which));
            return this;
        }

        public Builder setCancelButton(String text, View.OnClickListener listener) {
            cancelListener = listener;
            builder.setNegativeButton(text, (d, which) -> notify(cancelListener, which));
            return this;
        }

        private void notify(View.OnClickListener listener, int which) {
            // With a null listener, or before show() has set dialog, the click only closes the
            // dialog.
            if (listener != null && dialog != null) {
                listener.onClick(dialog.getButton(which));
            }
        }

        public AlertDialog show() {
            dialog = builder.show();
            return dialog;
        }
    }
}
