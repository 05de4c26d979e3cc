/*
 * Shows a bottom dialog to the anchor who sent a PK invitation while waiting for the other side to
 * answer, with a cancel button and a 30-step countdown ring. show fills the fields, and
 * initContentView binds the invitee's avatar and name. It then observes two LiveData values on the
 * shared PkViewModel: remaining time, which drives the ring and the timeout, and state, where the
 * value 2 closes the dialog. EventBus registration lasts from onCreate to onDismiss. onDismiss
 * also removes both observers. A GiftPanel event means the invitee rejected, and cancelling
 * through cancelPk reports back via CancelCallback.
 */
package cn.cc.hi.live.ui.views.panel;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.net.data.PKUser;
import cn.cc.hi.live.ui.event.GiftPanel;
import cn.cc.hi.live.ui.event.ReportItem;
import cn.cc.hi.live.ui.viewmodel.PkViewModel;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;
import cn.cc.hi.live.ui.widgets.RoundProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发起pk邀请dialog
 */
public class PKInvitingDialog extends BaseDialogFragment implements PkViewModel.CancelCallback {
    public static final String TAG = PKInvitingDialog.class.getSimpleName();
    private SimpleDraweeView sdvAvatar;
    private TextView tvName, tvCancel;
    private RoundProgressBar rpbProgress;
    private PkViewModel livePkViewModel;
    private PKUser user; //别人的
    /**
     * Kept as a field so onDismiss can remove this exact observer from the state LiveData.
     */
    private Observer<Integer> stateObserver;

    public static void show(@NonNull FragmentActivity activity, long sid, PKUser user, PkViewModel livePkViewModel) {
        PKInvitingDialog dialog = new PKInvitingDialog();
        dialog.activity = activity;
        Log.d("livepk", "activity=" + activity);
        dialog.sid = sid;
        dialog.user = user;
        dialog.livePkViewModel = livePkViewModel;
        showImp(dialog, Gravity.BOTTOM, true, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pk_inviting;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        EventBus.getDefault().unregister(this);
        // Removes all remaining-time observers owned by the activity, not only the one added here.
        livePkViewModel.getRemainingLive().removeObservers(activity);
        // This is null if onDismiss runs before initContentView has assigned it.
        if (stateObserver != null) {
            livePkViewModel.getStateLive().removeObserver(stateObserver);
        }
    }

    @Override
    protected void initContentView() {
        rpbProgress = (RoundProgressBar) findViewById(R.id.rpb_progress);
        // The max of 30 matches the clamp below, so a full ring means the invitation has timed
        // out.
        rpbProgress.setMax(30);
        sdvAvatar = (SimpleDraweeView) findViewById(R.id.sdv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        if (user != null) {
            sdvAvatar.setImageURI(user.avatar);
            tvName.setText(user.name);
        }

        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user must be non-null when cancel is tapped, because its sid is read without a
                // check.
                livePkViewModel.cancelPk(sid, user.sid, PKInvitingDialog.this);
            }
        });

        // Values above 30 are clamped. For example, 40 becomes 30, and the timeout branch shows
        // the toast, closes the dialog, posts an empty ReportItem event, resets the view model and
        // stops the countdown, in that order.
        livePkViewModel.getRemainingLive().observe(activity, new Observer<Long>() {
            @Override
            public void onChanged(Long value) {
                Log.d("livepk", "value=" + value);
                if (value == null) return;
                long l = value > 30 ? 30 : value;
                rpbProgress.setProgress((int) l);
                if (l == 30) {
                    Log.d("livepk", "dismiss: " + l);
                    ToastUtil.showShort(BaseApplication.getAppContext().getString(R.string.live_pk_apply_timeout));
                    dismiss();
                    EventBus.getDefault().post(new ReportItem());
                    livePkViewModel.reset();
                    livePkViewModel.stopCountdown();
                }
            }
        });

        // The assignment inside the call keeps a reference for onDismiss while registering the
        // observer.
        livePkViewModel.getStateLive().observe(activity, stateObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                Log.d("livepk", "inviting state: " + state);
                if (state == null) return;
                // Only state 2 closes the dialog; every other value is just logged.
                if (state == 2) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onCancelSuccess() {
        // LiveData.setValue must run on the main thread, so this callback has to arrive there. The
        // state observer sees 0, not 2, and leaves the dismiss to the next line.
        livePkViewModel.getStateLive().setValue(0);
        dismiss();
    }

    /**
     * A failed cancel leaves the dialog and its countdown running.
     */
    @Override
    public void onCancelFailed() {
    }

    // 对方拒绝
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftPanel msgComing) {
        // Any GiftPanel event received while registered closes the dialog with the rejection
        // toast.
        ToastUtil.showShort(BaseApplication.getAppContext().getString(R.string.live_pk_apply_reject));
        dismiss();
    }


}
