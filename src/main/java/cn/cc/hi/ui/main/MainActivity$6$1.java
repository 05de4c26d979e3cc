package cn.cc.hi.ui.main;

import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.ui.activity.ActivityLivePlay;
import cn.cc.hi.live.ui.viewmodel.WalletViewModel;
import cn.cc.hi.live.ui.views.panel.LiveRechargeDialog;
import cn.cc.hi.live.ui.widgets.ChargeDialog;
import cn.cc.hi.live.ui.widgets.InsufficientBalanceDialog;

import com.alibaba.fastjson.JSONObject;
import com.zy.network.ClientErrorException;

import java.util.Map;

/**
 * Handles checkRoomEnter after the charge dialog's button is tapped. On success it closes the
 * charge dialog, hides the loading view and enters the room.
 */
class MainActivity$6$1 extends ApiSubscriber {
    final MainActivity$6 this$1;
    final ChargeDialog val$chargeDialog;
    final View val$loadingView;
    final int val$memberId;
    final int val$roomId;
    final int val$roomType;

    MainActivity$6$1(MainActivity$6 arg1, ChargeDialog chargeDialog, View loadingView, int memberId, int roomId, int roomType) {
        this.this$1 = arg1;
        this.val$chargeDialog = chargeDialog;
        this.val$loadingView = loadingView;
        this.val$memberId = memberId;
        this.val$roomId = roomId;
        this.val$roomType = roomType;
    }

    @Override
    protected void onResult(Object data) {
        onDataReceived(((JSONObject) data));
    }

    protected void onDataReceived(JSONObject data) {
        this.val$chargeDialog.dismiss();
        if (this.val$loadingView != null) {
            this.val$loadingView.setVisibility(View.GONE);
        }
        ActivityLivePlay.launch(this.this$1.this$0, this.val$memberId, this.val$roomId, null, "share", "", -1);
    }

    @Override
    public void onError(Throwable throwable) {
        // Errors other than ClientErrorException keep the default code and go to super.onError.
        ErrorInfo errorInfo = new ErrorInfo();
        if (throwable instanceof ClientErrorException) {
            ClientErrorException e = (ClientErrorException) throwable;
            errorInfo.code = e.errCode();
            errorInfo.message = e.errMessage();
        }
        // Code -3000001 opens the insufficient-balance dialog on top of the still-open charge
        // dialog.
        if (errorInfo.code == -3000001) {
            InsufficientBalanceDialog insufficientBalanceDialog = new InsufficientBalanceDialog.InsufficientBalanceDialogBuilder(this.this$1.this$0).build();
            insufficientBalanceDialog.setRechargeClickListener(view ->
                    onRechargeClicked(this.val$roomId, this.val$memberId, this.val$roomType, insufficientBalanceDialog, view));
            insufficientBalanceDialog.show();
        } else {
            super.onError(throwable);
        }
        // The loading view is hidden on both error paths.
        if (this.val$loadingView != null) {
            this.val$loadingView.setVisibility(View.GONE);
        }
    }

    private void onRechargeClicked(int finalRoomId, int finalMemberId, int finalRoomType, InsufficientBalanceDialog insufficientDialog, View view) {
        // With the wallet off, tapping recharge does nothing and the insufficient-balance dialog
        // stays open. Room id, member id and type are passed as strings.
        if (LiveConfigManager.isWalletOn()) {
            Map<String, String> params = LiveRechargeDialog.createAttributes(
                    String.valueOf(finalRoomId),
                    String.valueOf(finalMemberId),
                    String.valueOf(finalRoomType)
            );
            LiveRechargeDialog.show(this.this$1.this$0, ViewModelProviders.of(this.this$1.this$0).get(WalletViewModel.class), "3", "giftboard_click_recharge", params, true);
            insufficientDialog.dismiss();
        }
    }
}
