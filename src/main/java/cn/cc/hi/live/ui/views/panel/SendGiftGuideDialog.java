/*
 * Shows a bottom prompt that asks the viewer to send one specific gift to the anchor. It shows the
 * anchor's avatar, nickname and a line with the gift icon and coin price. Tapping send chooses one
 * of three paths: guests go to login, a PB-priced gift the wallet cannot cover opens recharge, and
 * everything else sends one gift through ReportViewModel and closes the prompt on success.
 * WalletViewModel checks the balance, LiveReporter records the attempt, and a Handler closes the
 * prompt after one minute unless a send error cancels that timer.
 */
package cn.cc.hi.live.ui.views.panel;

import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.cc.hi.R;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.controller.CoinType;
import cn.cc.hi.live.controller.gift.GiftItem;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.ui.viewmodel.ReportViewModel;
import cn.cc.hi.live.ui.viewmodel.WalletViewModel;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;
import cn.cc.hi.live.ui.widgets.MsgBulletTextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

public class SendGiftGuideDialog extends BaseDialogFragment {
    public static final String TAG = SendGiftGuideDialog.class.getSimpleName();
    private Handler handler = new Handler();
    private SimpleDraweeView sdvAvatar;
    private TextView tvNick, tvSend;
    private MsgBulletTextView tvGift;
    private LiveUserSimpleInfo anchor;
    private GiftItem gift;
    /**
     * The one runnable is both posted for the one-minute auto close and removed on dismiss or on a
     * send error.
     */
    private DismissRunnable dismissRunnable = new DismissRunnable();
    private WalletViewModel walletViewModel;
    private ReportViewModel userRoomActionViewModel;
    /**
     * Extra attributes passed through to the recharge dialog; may be null.
     */
    private Map<String, String> rechargeAttr;

    public static void show(@NonNull FragmentActivity activity, long sid, LiveUserSimpleInfo anchor, GiftItem gift, WalletViewModel walletViewModel, ReportViewModel userRoomActionViewModel) {
        // This overload delegates with a null rechargeAttr.
        show(activity, sid, anchor, gift, walletViewModel, userRoomActionViewModel, null);
    }

    public static void show(@NonNull FragmentActivity activity, long sid, LiveUserSimpleInfo anchor, GiftItem gift, WalletViewModel walletViewModel, ReportViewModel userRoomActionViewModel, Map<String, String> rechargeAttr) {
        SendGiftGuideDialog dialog = new SendGiftGuideDialog();
        dialog.activity = activity;
        dialog.sid = sid;
        dialog.anchor = anchor;
        dialog.gift = gift;
        dialog.walletViewModel = walletViewModel;
        dialog.userRoomActionViewModel = userRoomActionViewModel;
        dialog.rechargeAttr = rechargeAttr;
        showImp(dialog, Gravity.BOTTOM, true, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gift_guide;
    }

    @Override
    protected void initContentView() {
        sdvAvatar = (SimpleDraweeView) findViewById(R.id.sdv_avatar);
        tvNick = (TextView) findViewById(R.id.tv_nickname);
        tvGift = (MsgBulletTextView) findViewById(R.id.tv_gift);
        tvSend = (TextView) findViewById(R.id.tv_send);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a ReportViewModel. walletViewModel and gift must be
                // non-null, because the balance check reads them without a check.
                if (userRoomActionViewModel != null) {
                    if (Account.INSTANCE.isGuest()) {
                        LoginActivity.startLogin(activity, "other", 0);
                    } else {
                        // Recharge opens only when the balance is short and the coin type is PB. A
                        // short balance in any other coin type still takes the send branch below.
                        if (!walletViewModel.checkBalance(gift.getPrice(), gift.coinType) && gift.coinType == CoinType.PB) {
                            tryShowRechargeView("2");
                            LiveReporter.reportSendGift(false, "click_bottomguide_send");
                        } else {
                            LiveReporter.reportSendGift(true, "click_bottomguide_send");
                            // Sends a quantity of 1 and stamps the request with the current time
                            // in milliseconds; -1 and null are passed through as they are.
                            userRoomActionViewModel.sendGift(sid, gift, 1, -1, null, System.currentTimeMillis(),
                                    "click_bottomguide_send").subscribe(new ApiSubscriber<JSONObject>() {
                                @Override
                                protected void onResult(JSONObject jsonObject) {
                                    // The prompt closes only on a successful send; until then the
                                    // auto-close timer is still pending.
                                    dismiss();
                                }

                                @Override
                                protected void onError(ErrorInfo errorInfo) {
                                    // After a failed send, the one-minute auto close is cancelled,
                                    // so the prompt stays open until the user closes it.
                                    handler.removeCallbacks(dismissRunnable);
                                }
                            });
                        }
                    }
                }
            }
        });
        sdvAvatar.setImageURI(anchor.avatar);
        tvNick.setText(anchor.name);

        // splitIndex is the prefix length and marks where the appended text starts.
        int splitIndex = getString(R.string.live_gift_guide_send_me).length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.live_gift_guide_send_me));
        // The text is the prefix, '0', " X 1 ( ", a second '0', then the coin name and " )". With
        // a 4-character prefix, the first '0' is at index 4 and the second at index 12.
        ssb.append('0');
        ssb.append(" X 1 ( ");
        ssb.append('0');
        ssb.append(" " + gift.coin + " )");

        // 2 为居中对齐
        ssb.setSpan(new ImageSpan(getContext(), R.mipmap.icon_live_coin_12, 2), splitIndex + 8, splitIndex + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The gift icon URL and the index just after the first '0' are handed to appendBullet.
        tvGift.appendBullet(ssb, gift.iconUrl, splitIndex + 1);
        // One minute, 60 * 1000 ms, until the prompt closes itself.
        handler.postDelayed(dismissRunnable, 60 * 1000);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Removes a pending auto close so it cannot fire after the dialog is gone.
        handler.removeCallbacks(dismissRunnable);
    }

    private void tryShowRechargeView(String payFrom) {
        // With the wallet off, nothing is shown, but the failed send has already been reported.
        if (LiveConfigManager.isWalletOn()) {
            LiveRechargeDialog.show(activity, walletViewModel, payFrom, "sendgift_lack_balance", rechargeAttr);
        }
    }

    private class DismissRunnable implements Runnable {
        @Override
        public void run() {
            dismiss();
        }
    }
}
