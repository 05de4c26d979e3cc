/*
 * Bottom dialog showing the anchor's avatar with a follow button. It closes itself after 60 s if
 * left alone, or 1 s after a successful follow once the button shows the following state. A failed
 * follow cancels the timed close, so the dialog stays open. Guests are sent to login instead of
 * following.
 */
package cn.cc.hi.live.ui.views.panel;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.cc.hi.R;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.member.FollowStatusJson;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.ui.event.LuckyInfo;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;
import cn.cc.hi.ui.user.FollowHelper;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

/**
 * 关注主播引导弹框
 */
public class FollowGuideDialog extends BaseDialogFragment {
    public static final String TAG = "FollowGuideDialog";

    private LiveUserSimpleInfo anchor;

    private SimpleDraweeView avatar;
    private TextView follow;

    /**
     * Separate instances, so the 60-second timeout and the close after following can be removed
     * independently.
     */
    private DismissRunnable timeDismiss = new DismissRunnable();
    private DismissRunnable followedDismiss = new DismissRunnable();
    private Handler handler = new Handler();

    private class DismissRunnable implements Runnable {

        @Override
        public void run() {
            dismiss();
        }
    }

    /**
     * anchor must be set here before the dialog is shown, because initContentView reads its
     * avatar.
     */
    public static void show(FragmentActivity activity, LiveUserSimpleInfo anchorInfo) {
        FollowGuideDialog followGuideDialog = new FollowGuideDialog();
        followGuideDialog.activity = activity;
        followGuideDialog.anchor = anchorInfo;
        showImp(followGuideDialog, Gravity.BOTTOM, true, true);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_follow_guide;
    }

    @Override
    protected void initContentView() {
        avatar = findViewById(R.id.sdv_avatar);
        follow = findViewById(R.id.tv_follow);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followAnchor();
            }
        });

        avatar.setImageURI(anchor.avatar);

        handler.postDelayed(timeDismiss, 60000);
    }

    //添加关注
    private void followAnchor() {
        // Guests go to login, and the click is not reported.
        if (Account.INSTANCE.isGuest()) {
            LoginActivity.startLogin(activity,"other", 0);
            return;
        }
        FollowHelper.followUser(activity, anchor.mid, true, new FollowHelper.FollowCallback() {

            @Override
            public void onSuccess(FollowStatusJson followStatusJson) {

                onAnchorFollowed();
                // Posted even if the dialog has already been dismissed, since only
                // onAnchorFollowed checks isAdded.
                EventBus.getDefault().post(new LuckyInfo(anchor.mid, followStatusJson.isFollowed()));
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Stops the auto-close, so the dialog stays open after a failed follow.
                handler.removeCallbacks(timeDismiss);
                ErrorHandler.handleError(throwable);
            }
        });
        // Reported as soon as the follow request starts, whatever its outcome.
        LiveReporter.reportFollowClick("click_cardfollow", true);
    }

    private void onAnchorFollowed() {
        if (!isAdded()) {
            return;
        }
        follow.setText(getString(R.string.live_follow_guide_following));
        follow.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_live_watch_followed, 0, 0, 0);
        handler.postDelayed(followedDismiss, 1000);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Removes both pending closes, so neither runs after the dialog is gone.
        handler.removeCallbacks(timeDismiss);
        handler.removeCallbacks(followedDismiss);
    }
}
