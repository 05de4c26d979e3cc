/*
 * Builds and shows a modal alert whose body is an inflated layout holding a message text and a
 * single cancel button. The Builder creates the dialog up front, and its setters write straight
 * into the inflated views. The cancel button dismisses the dialog before it runs the caller's
 * listener, so a dismiss listener set through the Builder also fires on cancel.
 */
package cn.cc.hi.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.cc.hi.R;

public class AuthKickDialog {
    private View contentView;
    private AlertDialog dialog;

    /**
     * Inflates the content with no parent and hands it to the alert with setView before any show,
     * so the message and cancel views exist as soon as the Builder is constructed.
     */
    private AuthKickDialog(Context context) {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_auth_kick, null);
        this.dialog = new AlertDialog.Builder(context).create();
        Window dialogWindow = this.dialog.getWindow();
        assert dialogWindow != null;

        // Color 0 has zero alpha, so the window's default frame is hidden and only the layout's
        // own background shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        this.dialog.setView(contentView);
    }

    private void setCancelText(String text) {
        ((TextView) this.contentView.findViewById(R.id.dialog_cancel)).setText(text);
    }

    private void setCancelClickListener(View.OnClickListener listener) {
        this.contentView.findViewById(R.id.dialog_cancel).setOnClickListener(listener);
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dialog.setOnDismissListener(listener);
    }

    private void setMessage(String message) {
        ((TextView) this.contentView.findViewById(R.id.dialog_msg)).setText(message);
    }

    /**
     * Dismisses first if already showing, so a second call closes and reopens the same dialog.
     */
    public void show() {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public static class Builder {
        private AuthKickDialog dialog;

        public Builder(Context context) {
            this.dialog = new AuthKickDialog(context);
        }

        public Builder(Context context, String msg) {
            this(context);
            setMessage(msg);
        }

        public Builder setMessage(String msg) {
            this.dialog.setMessage(msg);
            return this;
        }

        public Builder setCancel(String text, View.OnClickListener cancelListener) {
            this.dialog.setCancelClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing first means the dialog closes even when no listener is given or
                    // the listener throws.
                    Builder.this.dialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
            this.dialog.setCancelText(text);
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            this.dialog.setDismissListener(listener);
            return this;
        }

        public void show() {
            this.dialog.show();
        }
    }
}
