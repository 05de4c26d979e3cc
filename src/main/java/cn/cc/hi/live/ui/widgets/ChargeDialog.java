/*
 * Builds the paid-room dialog entirely in code. The builder collects the price and message, and
 * the private constructor fills a card with the message, the price, the charge button and finally
 * the cancel button. The static card, button and setCard helpers are package-visible and also used
 * by InsufficientBalanceDialog, so a change to them changes both dialogs.
 */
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
 * Asks the viewer to pay for a paid room: shows the server's message and the price, with a
 * charge button and a cancel button. Cancel only closes the dialog.
 */
public class ChargeDialog extends Dialog {

    private final TextView chargeButton;

    /**
     * With no setter called, the builder passes 0 and null, so the price shows "0". The charge
     * button has no click action until setChargeClickListener is called.
     */
    private ChargeDialog(Context context, long price, String charge) {
        super(context);
        LinearLayout root = card(context);
        TextView message = new TextView(context);
        message.setTextColor(Color.parseColor("#222222"));
        message.setGravity(Gravity.CENTER);
        message.setText(charge);
        root.addView(message);

        TextView priceView = new TextView(context);
        priceView.setTextColor(Color.parseColor("#FF5A5A"));
        priceView.setTextSize(20);
        priceView.setGravity(Gravity.CENTER);
        priceView.setText(String.valueOf(price));
        root.addView(priceView);

        // Has to come before setCard, because setCard appends the cancel button after every view
        // already in the card.
        chargeButton = button(root, R.string.hi_live_charge_room_charge);
        setCard(this, root);
    }

    /** The white rounded card of the room's pay dialogs. */
    static LinearLayout card(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = ScreenUtil.dpToPx(20);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(ScreenUtil.dpToPx(12));
        root.setBackground(bg);
        return root;
    }

    /**
     * text is a string resource id. The button goes at the end of root, so the order of calls sets
     * the order on the card.
     */
    static TextView button(LinearLayout root, int text) {
        TextView button = new TextView(root.getContext());
        button.setGravity(Gravity.CENTER);
        int padding = ScreenUtil.dpToPx(10);
        button.setPadding(0, padding, 0, padding);
        button.setText(text);
        root.addView(button);
        return button;
    }

    /** Adds the cancel button, which only closes the dialog, and makes the card its content. */
    static void setCard(Dialog dialog, LinearLayout root) {
        button(root, android.R.string.cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(root);
        // getWindow() can be null. The transparent background lets the card's rounded corners show
        // instead of the default dialog frame.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setChargeClickListener(View.OnClickListener listener) {
        chargeButton.setOnClickListener(listener);
    }

    public static class ChargeDialogBuilder {
        private final Context context;
        private long price;
        private String charge;

        public ChargeDialogBuilder(Context context) {
            this.context = context;
        }

        public ChargeDialogBuilder setPrice(long price) {
            this.price = price;
            return this;
        }

        public ChargeDialogBuilder setCharge(String charge) {
            this.charge = charge;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current values, so one builder can make
         * several dialogs.
         */
        public ChargeDialog build() {
            return new ChargeDialog(context, price, charge);
        }
    }
}
