package cn.cc.hi.live.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;

/**
 * Tells the viewer that the balance does not cover the room price, with a recharge button and a
 * cancel button. Cancel only closes the dialog.
 */
public class InsufficientBalanceDialog extends Dialog {

    private final TextView rechargeButton;

    private InsufficientBalanceDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = ScreenUtil.dpToPx(20);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(ScreenUtil.dpToPx(12));
        root.setBackground(bg);

        TextView message = new TextView(context);
        message.setTextColor(Color.parseColor("#222222"));
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.live_balance_not_enough);
        root.addView(message);

        rechargeButton = new TextView(context);
        rechargeButton.setGravity(Gravity.CENTER);
        rechargeButton.setPadding(0, padding / 2, 0, padding / 2);
        rechargeButton.setText(R.string.live_go_recharge);
        root.addView(rechargeButton);

        TextView cancelButton = new TextView(context);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setPadding(0, padding / 2, 0, padding / 2);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(v -> dismiss());
        root.addView(cancelButton);

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setRechargeClickListener(View.OnClickListener listener) {
        rechargeButton.setOnClickListener(listener);
    }

    public static class InsufficientBalanceDialogBuilder {
        private final Context context;

        public InsufficientBalanceDialogBuilder(Context context) {
            this.context = context;
        }

        public InsufficientBalanceDialog build() {
            return new InsufficientBalanceDialog(context);
        }
    }
}
