/*
 * Runs the live-room comment flow: a debounced tap on the comment button opens a
 * CommentInputFragment, which calls back into this controller to cache draft text, report keyboard
 * show/hide and ask to send. trySendComment trims and validates the text, checks the coin balance
 * for paid comments or rate-limits free ones, then sends guests to login and everyone else through
 * ReportViewModel.publishComment. The result of that call comes back through onPublishComment,
 * which clears the input or shows a toast and adjusts the balance. Keyboard callbacks slide the
 * float content up by the keyboard height and back down, and report a 0–1 offset fraction to the
 * OffsetListener. setRoomInfo must run before any send, because roomInfo is dereferenced without a
 * null check.
 */
package cn.cc.hi.live.ui.gift;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.login.LoginActivity;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.controller.CoinType;
import cn.cc.hi.live.controller.LiveRoomInfo;
import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.ui.viewmodel.ReportViewModel;
import cn.cc.hi.live.ui.viewmodel.WalletViewModel;
import cn.cc.hi.live.ui.views.live_room.CommentInputFragment;
import cn.cc.hi.live.ui.views.panel.LiveRechargeDialog;
import cn.cc.hi.live.ui.widgets.textinput.BaseTextInputDialog;
import cn.cc.hi.live.util.Debouncer;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LiveCommentController
        implements View.OnClickListener,
        CommentInputFragment.InputCache,
        CommentInputFragment.TrySendCommentListener,
        BaseTextInputDialog.OnTextInputDismissListener, ReportViewModel.CommentListener {

    /**
     * Optional listener; SlideUpdateListener checks it for null before each offset report.
     */
    private OffsetListener floatListener;
    public interface OffsetListener {
        void onOffsetChanged(float offset);
    }

    private final boolean landscape;

    private boolean sendingPaidComment;

    /**
     * Every use checks both the reference and get() for null, since the referent can be cleared.
     */
    private WeakReference<CommentInputFragment> commentFragment;

    private FragmentActivity hostActivity;
    private View rootView;

    private String cachedInput;
    private WalletViewModel pkViewModel;
    private final ReportViewModel commentSender;
    private LiveRoomInfo roomInfo;

    private ViewGroup floatContent;

    /**
     * Stays -1 until openCommentInput stamps the open time, which is later passed to
     * publishComment.
     */
    private long commentOpenTime = -1;

    /**
     * 上次发送评论的时间
     * 单位：毫秒
     */
    private long lastSendTime = 0;

    /**
     * Number of free comments counted inside the current 5-second window that starts at
     * lastSendTime.
     */
    private int sendBurstCount = 0;

    /**
     * The upward slide animator, kept so onInputHidden can start retracting from its current
     * value.
     */
    private ValueAnimator slideAnimator;

    public LiveCommentController(
            FragmentActivity context,
            boolean landscape,
            View rootView,
            WalletViewModel pkViewModel,
            ReportViewModel liveViewModel,
            OffsetListener
            offsetListener) {
        this.landscape = landscape;
        this.rootView = rootView;

        this.floatListener = offsetListener;

        this.pkViewModel = pkViewModel;
        this.commentSender = liveViewModel;

        hostActivity = context;

        bindViews(context);
    }

    @Override
    public void trySendComment(boolean consumeGold, String text) {
        // Trimming first makes whitespace-only input count as empty.
        text = text.trim();
        if (text.isEmpty()) {
            // 判空拦截
            ToastUtil.showShort(BaseApplication.getAppContext().getString(R.string.live_comment_can_not_empty));
            return;
        }

        if (consumeGold) {
            // If the balance check fails, the recharge dialog opens and the comment is dropped.
            if (!pkViewModel.checkBalance(1, CoinType.PB)) {
                Map<String, String> attributes = LiveRechargeDialog.createAttributes(String.valueOf(roomInfo.getRoomId()),
                        String.valueOf(roomInfo.getMid()), String.valueOf(roomInfo.liveType));
                LiveRechargeDialog.show(hostActivity, null,"2", "sendgift_fee_balance", attributes);
                sendingPaidComment = false;
                return;
            }
        } else {
            // 若发送间隔小于5秒，则计数器加一
            long now = System.currentTimeMillis();
            // Worked example: sends at 1000, 2000 and 3000 ms set the count to 1, 2 and 3. A send
            // at 4000 ms has sinceLastSend 3000 and count 3, so lastSendTime becomes 2000 and the
            // message goes straight to the socket.
            long sinceLastSend = (now - lastSendTime);
            if (sinceLastSend < 5 * 1000) { // 小于5秒
                if (sendBurstCount >= 3) { // 连续发送已达3次
                    // That burst path skips the guest check and publishComment, and clears the
                    // input locally through onPublishComment(null, -1).
                    lastSendTime += sinceLastSend / 3;

                    //非扣费评论，仍然继续发送
                    RoomSocketController.getInstance().sendTextMessage(false, text);
                    onPublishComment(null, -1);

                    return;
                }
                sendBurstCount++;
            } else {
                lastSendTime = now;
                sendBurstCount = 1;
            }
        }

        // Guests are sent to login and the text is stored in LiveConfigManager.lastUrl instead of
        // being published.
        if (Account.INSTANCE.isGuest()) {
            LoginActivity.startLogin(hostActivity, "other", 0);
            LiveConfigManager.lastUrl = text;
        } else {
            // Passing this as the callback routes the outcome to onPublishComment.
            commentSender.publishComment(roomInfo.getSessionId(), consumeGold, text, commentOpenTime, this);
        }
    }

    /**
     * 输入法收起后回缩画布
     */
    @Override
    public void onInputHidden(int keyboardHeight) {

        // A slide that is still running retracts from its current value rather than from the full
        // keyboard height.
        int pushUpSpace = slideAnimator != null ? (Integer)slideAnimator.getAnimatedValue() : keyboardHeight;
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }

        // Example: an up-slide stopped at 300 of 600 gives maxOffset 300, so the reported fraction
        // runs from 1.0 to 0 over the retract.
        downAnimListener.maxOffset = pushUpSpace;

        //制造动画的效果
        ValueAnimator va = ValueAnimator.ofInt(pushUpSpace, 0);
        va.addUpdateListener(downAnimListener);

        // 开始回缩动画
        va.start();
    }

    @Override
    public void onInputShown(int keyboardHeight) {
        floatContent.clearAnimation();
        // 制造属性动画持续向上推动画布的状态
        slideAnimator = ValueAnimator.ofInt(0, keyboardHeight);
        slideAnimator.setDuration(500);
        upAnimListener.maxOffset = keyboardHeight;

        slideAnimator.addUpdateListener(upAnimListener);

        // 开始属性动画
        slideAnimator.start();
    }

    @Override
    public void saveInput(String inputText) {
        // Null is stored as "", so after any save getInputCache never returns null; before the
        // first save it returns null.
        if (TextUtils.isEmpty(inputText)) {
            cachedInput = "";
        } else {
            cachedInput = inputText;
        }
    }

    @Override
    public String getInputCache() {
        return cachedInput;
    }

    public void setRoomInfo(LiveRoomInfo roomInfo) {
        this.roomInfo = roomInfo;

        // The argument is true when the room forbids speaking.
        setCommentMuted(!roomInfo.canSpeak);
    }


    public void openCommentInput() {
        commentOpenTime = System.currentTimeMillis();

        // This controller serves as the input cache, the send listener and the dismiss listener of
        // the fragment.
        commentFragment = new WeakReference<>(CommentInputFragment.showCommentInput(hostActivity, landscape, null, this, this, this));

    }

    @Override
    public void onPublishComment(String toastMessage, int consumedCoin) {
        // 发送成功时清空输入框
        if (toastMessage == null) {
            if (commentFragment != null && commentFragment.get() != null) {
                commentFragment.get().clearEdit();
            }
        } else {
            ToastUtil.showShort(toastMessage);
        }

        // 更新余额
        if (consumedCoin != -1) {
            pkViewModel.updateBalances(consumedCoin, -1, -1);
        }
    }

    private void bindViews(Activity activity) {
        floatContent = rootView.findViewById(R.id.vg_live_room_float_content);
        rootView.findViewById(R.id.bn_to_comment).setOnClickListener(this);
    }


    public void release() {

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.bn_to_comment) {
            if (!Debouncer.accept(id)) {
                return;
            }
            // 评论
            openCommentInput();

            // 直播数据埋点
            LiveReporter.reportInputClick();
        }
    }

    /**
     * 根据是否禁言切换评论按钮状态
     */
    public void setCommentMuted(boolean canSpeak) {
        // A true argument disables the button, shows the muted text and dismisses and drops any
        // open input fragment. False re-enables the button with the hint text.
        if (rootView != null) {
            TextView commentButton = rootView.findViewById(R.id.bn_to_comment);
            commentButton.setEnabled(!canSpeak);
            if (canSpeak) {
                commentButton.setText(BaseApplication.getAppContext().getString(R.string.live_add_comment_muted));

                if (commentFragment != null && commentFragment.get() != null) {
                    commentFragment.get().dismiss();
                    commentFragment = null;
                }
            } else {
                commentButton.setText(BaseApplication.getAppContext().getString(R.string.live_add_comment_hint));
            }
        }
    }

    /**
     * Separate instances let the up and down animations each keep their own maxOffset.
     */
    private LiveCommentController.SlideUpdateListener upAnimListener = new LiveCommentController.SlideUpdateListener();
    private LiveCommentController.SlideUpdateListener downAnimListener = new LiveCommentController.SlideUpdateListener();
    private class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public int maxOffset;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int progress = (Integer) animation.getAnimatedValue();
            // Setting an absolute Y lifts the view by the animated pixel count.
            floatContent.setY(-progress);

            // Guards division by zero when keyboardHeight is 0; for example, progress 150 with max
            // 600 reports 0.25.
            float offset = maxOffset == 0 ? 0f : progress * 1.0f / maxOffset;
            if (floatListener != null) {
                floatListener.onOffsetChanged(offset);
            }
        }
    }

}
