/*
 * Shows a strip for the user's outgoing comment and topic drafts: a progress bar while they send
 * and, after a failure, the newest failed draft with resend and delete buttons. The state lives in
 * three draft lists taken from CommonSettings: queued, sending and failed. The view moves drafts
 * between them as EventRecord codes arrive. Code 1 queues a draft, code 0 moves the matching
 * queued draft into the failed list, and code 2 drops a sent draft from all three lists. A resend
 * moves every failed draft into the sending list and hands each one to DraftManager. The draft on
 * display is taken from the end of a list, so the failed list's last entry is the one the error
 * row and the delete button act on.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cc.hi.R;
import cn.cc.hi.common.settings.CommonSettings;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.draft.DraftManager;
import cn.cc.hi.draft.model.CommentDraft;
import cn.cc.hi.draft.model.PostDraft;
import cn.cc.hi.draft.model.TopicDraft;
import cn.cc.hi.event.EventRecord;
import cn.cc.hi.event.Header;
import cn.cc.hi.event.TargetRequest;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.util.CollectionUtils;
import cn.cc.hi.util.SpanUtils;
import cn.cc.hi.widget.image.ImageSource;
import cn.cc.hi.widget.image.ImageSources;
import cn.cc.hi.widget.image.WebImageView;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;

public class CommentStateControlView extends LinearLayout {
    @BindView(R.id.comment_retry_content) AppCompatTextView commentContent;
    @BindView(R.id.comment_retry_send_state) AppCompatTextView sendState;
    @BindView(R.id.comment_retry_control_container) LinearLayout controlContainer;
    @BindView(R.id.comment_retry_send) AppCompatImageView resend;
    @BindView(R.id.comment_retry_send_delete) AppCompatImageView sendDelete;
    @BindView(R.id.comment_retry_send_progress) ProgressBar sendProgress;
    @BindView(R.id.post_retry_topic_head) WebImageView topicHead;
    @BindView(R.id.post_retry_send_state) AppCompatTextView sendStatePost;
    @BindView(R.id.comment_retry_content_container) LinearLayout commentContentContainer;
    @BindView(R.id.post_retry_content_container) LinearLayout postContentContainer;
    @BindView(R.id.error_line) View errorLine;

    /**
     * Drafts announced by a code 1 event whose outcome has not arrived yet; a code 0 event with a
     * matching id moves one into failedDrafts.
     */
    private List<PostDraft> queuedDrafts;
    /**
     * Drafts whose send failed; the last entry is the one shown and the one the delete button
     * removes, and the list must be non-empty before showLastDraft is called.
     */
    private List<PostDraft> failedDrafts;
    /**
     * Drafts handed out by resendAll; a code 2 event removes its draft here, and once the list is
     * empty the view may hide.
     */
    private List<PostDraft> sendingDrafts;

    /**
     * Fake progress ticker; each start or stop first unsubscribes the previous one, so two tickers
     * never write to the bar at once.
     */
    private Subscription progressTimer;

    public CommentStateControlView(Context context) {
        this(context, null);
    }

    public CommentStateControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentStateControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The lists are read before inflating so the first visibility and content can be chosen at
     * once; ButterKnife.bind must run before the click listeners are set, since resend and
     * sendDelete are null until then.
     */
    private void init() {
        failedDrafts = CommonSettings.getInstance().getFailedDrafts();
        queuedDrafts = CommonSettings.getInstance().getQueuedDrafts();
        sendingDrafts = CommonSettings.getInstance().getSendingDrafts();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_state_control, this);
        ButterKnife.bind(this);
        resend.setOnClickListener(this::onResendClick);
        sendDelete.setOnClickListener(this::onDeleteClick);
        // The view starts visible only when a failed or sending draft exists; failed drafts are
        // shown in error state first, then, if the sending flag is set, the first sending draft
        // and a fresh progress run take over the display.
        if (CollectionUtils.isNotEmpty(failedDrafts) || CollectionUtils.isNotEmpty(sendingDrafts)) {
            setVisibility(View.VISIBLE);
            if (CollectionUtils.isNotEmpty(failedDrafts)) {
                showLastDraft();
            }
            if (CommonSettings.getInstance().isSending()) {
                if (CollectionUtils.isNotEmpty(sendingDrafts)) {
                    setContent(sendingDrafts.get(0));
                }
                startProgressTimer();
                showSendingState();
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    private void onResendClick(View view) {
        resendAll();
    }

    /**
     * Deletes only the newest failed draft. A topic draft is also dropped from DraftManager and
     * announced with a TargetRequest, while a comment draft is only taken out of the list. With
     * nothing left, or with an empty list from the start, the whole view hides.
     */
    private void onDeleteClick(View view) {
        if (!CollectionUtils.isEmpty(failedDrafts)) {
            PostDraft pd = failedDrafts.get(failedDrafts.size() - 1);
            if (pd instanceof TopicDraft) {
                DraftManager.getInstance().removeFailedDraft(pd.id);
                EventBus.getDefault().post(new TargetRequest(pd, true));
            }
            failedDrafts.remove(pd);
            if (!CollectionUtils.isEmpty(failedDrafts)) {
                showSendState(failedDrafts, R.string.on_send_comment_error);
                return;
            }
        }
        setVisibility(GONE);
    }

    /**
     * Sets the sending flag and hides the buttons even when there is nothing to resend. The failed
     * drafts replace any old sending entries and the queued list is dropped. The sending UI is
     * shown before saveDrafts hands each draft to DraftManager.
     */
    private void resendAll() {
        CommonSettings.getInstance().setSending(true);
        controlContainer.setVisibility(GONE);
        if (!CollectionUtils.isEmpty(failedDrafts)) {
            sendingDrafts.clear();
            sendingDrafts.addAll(failedDrafts);
            failedDrafts.clear();
            queuedDrafts.clear();
            startProgressTimer();
            showSendingState();
            saveDrafts(sendingDrafts);
        }
    }

    /**
     * Placeholder and failure images are set before the source, so the default topic background
     * shows while loading and when loading fails; the source gets the same resource as its
     * fallback id.
     */
    private void loadTopicHead(long id) {
        topicHead.getHierarchy().setFailureImage(R.mipmap.image_topic_bg_n, ScalingUtils.ScaleType.CENTER_CROP);
        topicHead.getHierarchy().setPlaceholderImage(R.mipmap.image_topic_bg_n, ScalingUtils.ScaleType.CENTER_CROP);
        ImageSource imageSource = ImageSources.createSource(id, false);
        imageSource.setResId(R.mipmap.image_topic_bg_n);
        topicHead.setWebImage(imageSource);
    }

    /**
     * A CommentDraft with empty text changes nothing, and types other than CommentDraft and
     * TopicDraft are ignored, so the previous content stays on screen.
     */
    public void setContent(PostDraft content) {
        if (content instanceof CommentDraft) {
            if (!TextUtils.isEmpty(content.text)) {
                commentContentContainer.setVisibility(VISIBLE);
                postContentContainer.setVisibility(GONE);
                try {
                    ArrayList<MemberInfoBean> atFriendList = new ArrayList<>();
                    // Each atFriends map must hold a String under "name" and a Long under "mid";
                    // any other type throws ClassCastException, which the catch turns into plain
                    // text without highlighting.
                    if (content.atFriends != null && !content.atFriends.isEmpty()) {
                        for (Map atMap : content.atFriends) {
                            MemberInfoBean friend = new MemberInfoBean();
                            friend.nickName = (String) atMap.get("name");
                            friend.id = (Long) atMap.get("mid");
                            atFriendList.add(friend);
                        }
                    }
                    // Without mentions the raw text is used; otherwise SpanUtils marks the
                    // mentioned names in it.
                    if (CollectionUtils.isEmpty(atFriendList)) {
                        commentContent.setText(content.text);
                    } else {
                        final CharSequence charSequence = SpanUtils.highlightMentions(content.text, atFriendList, 0, false);
                        commentContent.setText(charSequence);
                    }
                } catch (Exception e) {
                    commentContent.setText(content.text);
                    e.printStackTrace();
                }
            }
        } else if (content instanceof TopicDraft) {
            commentContentContainer.setVisibility(GONE);
            postContentContainer.setVisibility(VISIBLE);
            // The topic image is looked up by the draft's localTimestamp.
            loadTopicHead(((TopicDraft) content).localTimestamp);
        }
    }

    /**
     * Comment drafts are published again with their media and topic drafts are retried by id;
     * drafts of any other type are skipped.
     */
    private void saveDrafts(List<PostDraft> sendingDrafts) {
        for (PostDraft sendingDraft : sendingDrafts) {
            if (sendingDraft instanceof CommentDraft) {
                DraftManager.getInstance().publish(sendingDraft.medias, sendingDraft);
            } else if (sendingDraft instanceof TopicDraft) {
                DraftManager.getInstance().retryDraft(sendingDraft.id);
            }
        }
    }

    // Simulated progress: 20 ticks of 500 ms, 5 percent each.
    private void startProgressTimer() {
        // A running ticker is cancelled so a restart begins again from 0 percent.
        if (progressTimer != null && !progressTimer.isUnsubscribed()) {
            progressTimer.unsubscribe();
        }
        // Observable.interval emits on a background scheduler, so each tick is posted to the
        // view's thread. Values 0 to 19 give progress 0 to 95; only hideWhenDone and
        // showErrorState set the bar to its maximum.
        progressTimer = Observable.interval(0L, 500L, TimeUnit.MILLISECONDS)
                .take(20)
                .subscribe(aLong -> post(() -> updateProgress(aLong)));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticker so it does not keep posting progress updates to a detached view.
        if (progressTimer != null && !progressTimer.isUnsubscribed()) {
            progressTimer.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    private void updateProgress(Long aLong) {
        sendProgress.setProgress(aLong.intValue() * 5);
    }

    /**
     * Runs on the main thread for each EventRecord. For a guest account it tells CommonSettings
     * the login is gone and hides the view without reading the event. Code 0 makes the view
     * visible and moves the matching queued draft into the failed list, code 1 queues the event's
     * target, and code 2 clears the sent draft; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onCommentSendStateChange(EventRecord event) {
        if (Account.INSTANCE.isGuest()) {
            CommonSettings.getInstance().onLoginStateChange(false);
            setVisibility(View.GONE);
            return;
        }
        if (event != null) {
            switch (event.code) {
                case 0: {
                    if (getVisibility() != VISIBLE) {
                        setVisibility(View.VISIBLE);
                    }
                    dispatchQueued(event.timestamp);
                    break;
                }
                case 1: {
                    if (event.target != null) {
                        queuedDrafts.add(event.target);
                    }
                    break;
                }
                case 2: {
                    onDraftSent(event.timestamp);
                    break;
                }
            }
        }
    }

    /**
     * Resends only while the view is visible and holds failed drafts; otherwise the event does
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onResendAllDraft(Header header) {
        if (getVisibility() == VISIBLE && CollectionUtils.isNotEmpty(failedDrafts)) {
            resendAll();
        }
    }

    /**
     * Removes failed topic drafts whose id matches the target; requests with force set and drafts
     * that are not topics are left alone. Looping from the end keeps the unvisited indices valid
     * after a removal, and at index 0 the remaining newest draft is redrawn if the view is
     * visible. An empty list afterwards hides the view; exceptions are printed and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onPostDelete(TargetRequest request) {
        try {
            if (request != null && request.target != null && CollectionUtils.isNotEmpty(failedDrafts) && !request.force) {
                for (int i = failedDrafts.size() - 1; i >= 0; i--) {
                    PostDraft temp = failedDrafts.get(i);
                    if (temp instanceof TopicDraft && temp.id == request.target.id) {
                        failedDrafts.remove(temp);
                    }
                    if (i == 0 && CollectionUtils.isNotEmpty(failedDrafts) && getVisibility() == VISIBLE) {
                        showSendState(failedDrafts, R.string.on_send_comment_error);
                    }
                }
                if (CollectionUtils.isEmpty(failedDrafts)) {
                    setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the list's last draft and puts errorTip in the label for its type; an empty list
     * throws IndexOutOfBoundsException, which is caught and printed, so the display stays as it
     * was.
     */
    private void showSendState(List<PostDraft> failedDrafts, int errorTip) {
        try {
            PostDraft draft = failedDrafts.get(failedDrafts.size() - 1);
            setContent(draft);
            if (draft instanceof CommentDraft) {
                sendState.setText(StringResources.getString(errorTip));
            } else if (draft instanceof TopicDraft) {
                sendStatePost.setText(StringResources.getString(errorTip));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A draft that left the sending list either shows the next remaining one or lets the view
     * hide; the same timestamp is then removed from the failed and queued lists whether or not it
     * was sending.
     */
    private void onDraftSent(long timestamp) {
        boolean removed = CommonSettings.removeDraft(timestamp, sendingDrafts);
        if (removed) {
            if (!CollectionUtils.isEmpty(sendingDrafts)) {
                showSending(sendingDrafts);
            } else {
                hideWhenDone();
            }
        }
        CommonSettings.removeDraft(timestamp, failedDrafts);
        CommonSettings.removeDraft(timestamp, queuedDrafts);
    }

    /**
     * While failed drafts are still waiting the view stays visible; otherwise the bar is filled
     * before hiding.
     */
    private void hideWhenDone() {
        if (CollectionUtils.isEmpty(failedDrafts)) {
            sendProgress.setProgress(sendProgress.getMax());
            setVisibility(View.GONE);
        }
    }

    /**
     * The label is updated only while the sending flag is set, so not after showLastDraft has
     * cleared it.
     */
    private void showSending(List<PostDraft> sendingDrafts) {
        if (CommonSettings.getInstance().isSending()) {
            showSendState(sendingDrafts, R.string.on_send_comment_sending);
        }
    }

    /**
     * Searches from the newest queued draft for the id equal to timestamp and handles only the
     * first match. Any failed entry with that timestamp is removed before appending, so a repeated
     * failure leaves no duplicate. The list is then persisted and the new last draft is shown in
     * error state.
     */
    private void dispatchQueued(long timestamp) {
        if (!CollectionUtils.isEmpty(queuedDrafts)) {
            for (int i = queuedDrafts.size() - 1; i >= 0; i--) {
                PostDraft draft = queuedDrafts.get(i);
                if (draft != null && draft.id == timestamp) {
                    CommonSettings.removeDraft(timestamp, failedDrafts);
                    failedDrafts.add(draft);
                    CommonSettings.persistDrafts(failedDrafts);
                    queuedDrafts.remove(draft);
                    showLastDraft();
                    break;
                }
            }
        }
    }

    /**
     * Precondition: failedDrafts is non-empty, since its last entry is read without a check. The
     * sending flag is cleared and the ticker stopped so a running progress run cannot overwrite
     * the error display.
     */
    private void showLastDraft() {
        CommonSettings.getInstance().setSending(false);
        if (progressTimer != null && !progressTimer.isUnsubscribed()) {
            progressTimer.unsubscribe();
        }
        PostDraft draft = failedDrafts.get(failedDrafts.size() - 1);
        setContent(draft);
        showErrorState(draft);
    }

    /**
     * Both labels get sending text because the draft type is not checked here; the bar switches to
     * the normal drawable and starts at 0 for the ticker.
     */
    private void showSendingState() {
        controlContainer.setVisibility(GONE);
        sendState.setText(StringResources.getString(R.string.on_send_comment_sending));
        sendStatePost.setText(StringResources.getString(R.string.on_send_post_sending));
        sendProgress.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.progress_send_comment));
        errorLine.setVisibility(GONE);
        sendProgress.setProgress(0);
    }

    /**
     * Shows the resend and delete buttons, writes the error text into the label for the draft's
     * type, and fills the bar using the error drawable.
     */
    private void showErrorState(PostDraft draft) {
        controlContainer.setVisibility(VISIBLE);
        if (draft instanceof CommentDraft) {
            sendState.setText(StringResources.getString(R.string.on_send_comment_error));
        } else if (draft instanceof TopicDraft) {
            sendStatePost.setText(StringResources.getString(R.string.on_send_comment_error));
        }
        sendProgress.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.progress_send_comment_error));
        sendProgress.setProgress(sendProgress.getMax());
        errorLine.setVisibility(VISIBLE);
    }
}
