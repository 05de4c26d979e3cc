/*
 * Reuses ChargeDialog's package-level card, button and setCard helpers, so it gets the same white
 * rounded card holding a fixed message, a recharge button and a trailing cancel button. The
 * recharge button does nothing until setRechargeClickListener is called. The builder carries only
 * the context.
 */
package cn.cc.hi.live.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cc.hi.R;

/**
 * Tells the viewer that the balance does not cover the room price, with a recharge button and a
 * cancel button. Cancel only closes the dialog.
 */
public class InsufficientBalanceDialog extends Dialog {

    private final TextView rechargeButton;

    private InsufficientBalanceDialog(Context context) {
        super(context);
        LinearLayout root = ChargeDialog.card(context);
        TextView message = new TextView(context);
        message.setTextColor(Color.parseColor("#222222"));
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.live_balance_not_enough);
        root.addView(message);

        // Added before setCard so that recharge sits above the cancel button that setCard appends.
        rechargeButton = ChargeDialog.button(root, R.string.live_go_recharge);
        ChargeDialog.setCard(this, root);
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
