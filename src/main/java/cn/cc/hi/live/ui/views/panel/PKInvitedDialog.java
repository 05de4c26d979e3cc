/*
 * Shows a centered dialog to the anchor who received a PK invitation and lets them accept or
 * reject it through the shared PkViewModel. The static show method fills the fields on a new
 * instance before handing it to showImp. initContentView then binds the inviter's avatar and name,
 * wires the two buttons to acceptPk and rejectPk with this dialog as the callback, and observes
 * the view model's remaining-time LiveData to fill a 30-step progress ring. The dialog registers
 * with EventBus in onCreate and unregisters in onDismiss, where it also drops the remaining-time
 * observers. A UserItem event closes it with a cancel toast, and a successful accept posts a
 * RoomItem event.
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
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.ui.event.RoomItem;
import cn.cc.hi.live.ui.event.UserItem;
import cn.cc.hi.live.ui.viewmodel.PkViewModel;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;
import cn.cc.hi.live.ui.widgets.RoundProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * pk邀请
 */
public class PKInvitedDialog extends BaseDialogFragment implements PkViewModel.AcceptCallback, PkViewModel.RejectCallback {
    public static final String TAG = PKInvitedDialog.class.getSimpleName();
    private SimpleDraweeView sdvAvatar;
    private TextView tvName, tvAccept, tvReject;
    private RoundProgressBar rpbProgress;
    private PkViewModel livePkViewModel;
    private long targetSid;
    private LiveUserSimpleInfo user; //别人的

    /**
     * Fields are set directly on the instance rather than through an arguments Bundle.
     * livePkViewModel must be non-null, because initContentView and onDismiss use it without a
     * check.
     */
    public static void show(@NonNull FragmentActivity activity, long sid, long targetSid, LiveUserSimpleInfo user, PkViewModel livePkViewModel) {
        PKInvitedDialog dialog = new PKInvitedDialog();
        dialog.activity = activity;
        dialog.sid = sid;
        dialog.targetSid = targetSid;
        dialog.user = user;
        dialog.livePkViewModel = livePkViewModel;
        showImp(dialog, Gravity.CENTER, false, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check stops a second onCreate from registering again, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        EventBus.getDefault().unregister(this);
        // Removes every remaining-time observer owned by the activity, including any added
        // elsewhere with the same owner, not only the one added in initContentView.
        livePkViewModel.getRemainingLive().removeObservers(activity);
    }

    @Override
    protected void initContentView() {
        rpbProgress = (RoundProgressBar) findViewById(R.id.rpb_progress);
        // The max of 30 matches the clamp in the observer below, so the ring is full exactly when
        // the invitation times out.
        rpbProgress.setMax(30);
        sdvAvatar = (SimpleDraweeView) findViewById(R.id.sdv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        // With a null user, the avatar and name keep their layout defaults.
        if (user != null) {
            Log.d("livepk", "avatar: " + user.avatar);
            sdvAvatar.setImageURI(user.avatar);
            tvName.setText(user.name);
        }

        tvReject = (TextView) findViewById(R.id.tv_reject);
        tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing without a view model; the outcome arrives later in
                // onRejectSuccess or onRejectFailed.
                if (livePkViewModel != null) {
                    livePkViewModel.rejectPk(sid, targetSid, PKInvitedDialog.this);
                }
            }
        });
        tvAccept = (TextView) findViewById(R.id.tv_accept);
        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (livePkViewModel != null) {
                    livePkViewModel.acceptPk(sid, targetSid, PKInvitedDialog.this);
                }
            }
        });

        // The observer is bound to the activity's lifecycle, not the dialog's, so onDismiss must
        // remove it. Values above 30 are clamped: 12 shows 12 on the ring, while 45 becomes 30 and
        // ends the invitation.
        livePkViewModel.getRemainingLive().observe(activity, new Observer<Long>() {
            @Override
            public void onChanged(Long value) {
                Log.d("livepk", "value=" + value);
                if (value == null) return;
                long l = value > 30 ? 30 : value;
                rpbProgress.setProgress((int) l);
                // At 30 the dialog closes, then the countdown stops and the view model is reset.
                if (l == 30) {
                    dismiss();
                    livePkViewModel.stopCountdown();
                    livePkViewModel.reset();
                }
            }
        });
    }

    @Override
    public void onRejectSuccess() {
        dismiss();
    }

    /**
     * On failure the dialog stays open, so the user can press a button again.
     */
    @Override
    public void onRejectFailed() {

    }

    @Override
    public void onAcceptSuccess() {
        Log.d("livepk", "onAcceptSuccess");
        dismiss();
        // The event object carries no data; it only signals subscribers that the accept succeeded.
        EventBus.getDefault().post(new RoomItem());
    }

    @Override
    public void onAcceptFailed() {

    }

    /**
     * Runs on the main thread because it shows a toast and dismisses. Any UserItem posted while
     * the dialog is registered closes it, whatever the event holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserItem userLeaveRoom) {
        // 对方取消请求
        ToastUtil.showShort(BaseApplication.getAppContext().getString(R.string.live_pk_apply_cancel));
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pk_invited;
    }


}
