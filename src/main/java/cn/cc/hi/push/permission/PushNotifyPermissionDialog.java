/*
 * Shows a title-less dialog with a transparent window background, built from the
 * push_permission_container layout and wired by ButterKnife in the constructor. Tapping the close
 * icon or the OK button tells the optional Listener (onCancel or onConfirm) and then dismisses.
 * Callers fill in the title and description after construction.
 */
package cn.cc.hi.push.permission;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cc.hi.R;

public class PushNotifyPermissionDialog extends Dialog {

    public interface Listener {
        void onCancel();
        void onConfirm();
    }

    @BindView(R.id.close)
    ImageView close;

    @BindView(R.id.title)
    TextView titleTv;
    @BindView(R.id.desc)
    TextView descTv;

    Listener listener;

    public PushNotifyPermissionDialog(Context context, Listener listener) {
        super(context);
        // Outside touches are ignored, but the back key still cancels the dialog without calling
        // the Listener.
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = View.inflate(getContext(), R.layout.push_permission_container, null);
        setContentView(view);
        // Must follow setContentView so the ids resolve; the text setters depend on the fields
        // bound here.
        ButterKnife.bind(this);
        this.listener = listener;
    }

    @OnClick(R.id.close)
    public void clickClose() {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    public void setDescText(String desc) {
        descTv.setText(desc);
    }

    @OnClick(R.id.btn_ok)
    public void clickConfirmed() {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }
}
