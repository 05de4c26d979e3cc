package cn.cc.hi.ui.main;

import android.text.TextUtils;
import android.view.View;

import cn.cc.base.util.ToastUtil;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.ui.activity.ActivityLivePlay;
import cn.cc.hi.live.ui.widgets.ChargeDialog;

import com.alibaba.fastjson.JSONObject;
import com.zy.network.ClientErrorException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles getRoomInfo for a live-room link. Status 1 enters the room; status 2 shows a charge
 * dialog with the price and message. Any other or missing status only hides the loading view.
 */
class MainActivity$6 extends ApiSubscriber {
    final MainActivity this$0;
    final View val$loadingView;
    final int val$memberId;
    final int val$roomId;
    final int val$roomType;

    MainActivity$6(MainActivity arg1, View loadingView, int memberId, int roomId, int roomType) {
        this.this$0 = arg1;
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
        if (this.val$loadingView != null) {
            this.val$loadingView.setVisibility(View.GONE);
        }
        if (data.containsKey("status") && data.getIntValue("status") == 1) {
            ActivityLivePlay.launch(this.this$0, val$memberId, val$roomId,  null, "share", "", -1);
        } else if (data.containsKey("status") && data.getIntValue("status") == 2) {
            ChargeDialog chargeDialog = new ChargeDialog.ChargeDialogBuilder(this.this$0)
                    .setPrice(data.getLongValue("money"))
                    .setCharge(data.getString("msg"))
                    .build();
            // The listener keeps the room values so the enter check can run after the charge is
            // accepted.
            chargeDialog.setChargeClickListener(view ->
                    checkBalanceAndEnter(this.val$loadingView, val$roomId, val$memberId, chargeDialog, this.val$roomType, view));
            chargeDialog.show();
        }
    }

    private void checkBalanceAndEnter(View loadingView, int finalRoomId, int finalMemberId, ChargeDialog chargeDialog, int finalRoomType, View view) {
        // Guests are sent to login, and the charge dialog stays open.
        if (Account.INSTANCE.isGuest()) {
            LoginActivity.startLogin(this.this$0, "other", 0);
            return;
        }
        if (loadingView != null) {
            // Shown again until MainActivity$6$1 receives the enter result.
            loadingView.setVisibility(View.VISIBLE);
        }
        LiveConfigManager.createRoomApi().chargeRoom(finalRoomId, finalMemberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MainActivity$6$1(this, chargeDialog, loadingView, finalMemberId, finalRoomId, finalRoomType));
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        ErrorInfo errorInfo = new ErrorInfo();
        if (throwable instanceof ClientErrorException) {
            ClientErrorException e = (ClientErrorException) throwable;
            errorInfo.code = e.errCode();
            errorInfo.message = e.errMessage();
        }
        // Code -2000003 still enters the room. Other errors show the server message, or nothing
        // when it is empty.
        if (errorInfo.code == -2000003) {
            ActivityLivePlay.launch(this.this$0, val$memberId, val$roomId,  null ,"share", "",-1);
        } else if (!TextUtils.isEmpty(errorInfo.message)) {
            ToastUtil.showShort(errorInfo.message);
        }
        if (this.val$loadingView != null) {
            this.val$loadingView.setVisibility(View.GONE);
        }
    }

}
