/*
 * Carries the details of a pending payment confirmation into a click handler. The constructor
 * captures twelve values in final fields, so every click forwards the same values, plus the view
 * that was clicked, to ActivityLivePlay.onPayConfirmed. The listener holds no logic of its own and
 * keeps no state between clicks.
 */
package cn.cc.hi.live.ui.activity;

import android.content.Context;
import android.view.View;

import cn.cc.hi.live.controller.SquareList;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.ui.widgets.ChargeDialog;

public final class PayConfirmClickListener implements View.OnClickListener {

    public final ApiSubscriber owner;
    public final Context context;
    public final View anchorView;
    public final long startTime;
    public final long endTime;
    public final ChargeDialog chargeDialog;
    public final SquareList squareList;
    public final String priceText;
    public final String chargeText;
    public final int count;
    public final String source;
    public final int type;

    public PayConfirmClickListener(
            ApiSubscriber owner,
            Context context,
            View anchorView,
            long startTime,
            long endTime,
            ChargeDialog chargeDialog,
            SquareList squareList,
            String priceText,
            String chargeText,
            int count,
            String source,
            int type
    ) {
        this.owner = owner;
        this.context = context;
        this.anchorView = anchorView;
        this.startTime = startTime;
        this.endTime = endTime;
        this.chargeDialog = chargeDialog;
        this.squareList = squareList;
        this.priceText = priceText;
        this.chargeText = chargeText;
        this.count = count;
        this.source = source;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view goes last and is separate from anchorView, so the handler receives both
        // the view fixed at construction and the one that reported the click.
        ActivityLivePlay.onPayConfirmed(
                owner,
                context,
                anchorView,
                startTime,
                endTime,
                chargeDialog,
                squareList,
                priceText,
                chargeText,
                count,
                source,
                type,
                view
        );
    }
}
