/*
 * A comment input bar that inflates its own layout and then reports what the user does to a
 * PublishCallback: sending text with media, a voice clip and mentions, picking media, and like,
 * collect and share taps. The integer panelState drives what is shown: below 10 means collapsed to
 * the bottom bar, 10 to 19 means expanded text or media input, and 20 to 24 mirrors the voice
 * recorder's statuses. onPanelStateChanged applies each state to visibility, icon alpha and the
 * send button, while a ReplyModel holds content, selected media, voice result and reply target.
 * The host must call the lifecycle methods: onCreate binds the keyboard panel and registers on
 * EventBus, onPause and onResume save and restore panelState, and onDestroy undoes the bindings. A
 * mention starts when "@" is typed or the at button is tapped, is handed to the callback, and
 * comes back as a MemberSelectEvent that inserts a span.
 */
package cn.cc.hi.widget.publisher;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.KeyboardUtil;
import cn.cc.base.util.ScreenUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.common.DebouncedClickListener;
import cn.cc.hi.data.media.AudioBean;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.discoverfriend.Logger;
import cn.cc.hi.ui.discoverfriend.MemberSelectEvent;
import cn.cc.hi.ui.discoverfriend.MentionEditor;
import cn.cc.hi.ui.login.LoginGuard;
import cn.cc.hi.ui.state.BoolState;
import cn.cc.hi.util.CollectionUtils;
import cn.cc.hi.widget.kpswitch.util.KPSwitchHelper;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelFrameLayout;
import cn.cc.hi.widget.listener.FrameListenerLayout;
import cn.cc.hi.widget.listener.FramePressListener;

import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class CommentPublisher extends LinearLayout implements View.OnClickListener, PublisherLifecycle {
    private ImageView voiceIcon;
    private ImageView videoIcon;
    private ImageView imageIcon;
    private TextView sendTextView;
    private View iconLayout;
    private View topLayout;
    private View bottomLayout;
    private View voiceLayout;
    private TextView bottomTextView;
    private ImageView sendBottomButton;
    private ImageView sendNewButton;
    private ImageView atBottomButton;
    private ImageView atNewButton;
    private View bottomLayoutContainer;
    private RecyclerView mediaListView;

    private ImageView likeButton;
    private ImageView collectButton;

    private ReplaySomeoneTipView replyTipView;
    private ReplaySomeoneTipView replyTipFakeView;
    private QuickReplayView quickReplayView;
    private QuickReplayView quickReplayFakeView;

    private PanelVoiceRecord voiceRecordPanel;

    private PublishCallback publisherListener;
    /**
     * Set only by initState and onPanelStateChanged. Collapsing always stores 0, and accepted
     * states of 10 or more store the requested value.
     */
    private int panelState;
    private MediaAdapter mediaAdapter;
    /**
     * Attached lazily the first time voice input is turned on, then detached and cleared in
     * onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private KPSwitchPanelFrameLayout panelFrameLayout;
    private ReplyModel replyModel;
    /**
     * Static, so it is shared by every instance. It is true exactly when the last
     * onPanelStateChanged call on any instance received 0.
     */
    public static boolean isTextMode = true;
    private TouchListenerView clickView;
    /**
     * Set up on editText in initListeners. It then limits how many mentions can be started, builds
     * mention spans and collects the mentioned members at send time.
     */
    private MentionEditor mentionHelper = new MentionEditor();
    private EditText editText;
    /**
     * When true, updateReplayViews puts the reply prefix, "@" and the reply name into the edit
     * hint.
     */
    private boolean needDismissReplay = false;

    public CommentPublisher(Context context) {
        this(context, null);
    }

    public CommentPublisher(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentPublisher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so the view is fully built before any setter can run.
        initView();
    }

    private void initView() {
        // The layout is inflated into this LinearLayout, so every findViewById below searches this
        // widget's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_publisher_n, this);
        // Order matters: initBottomViews uses sendNewButton and atNewButton, which are found in
        // initListeners. tintIcons runs last because it needs views found by the earlier steps.
        initListeners();
        initIconViews();
        initBottomViews();
        initVoiceRecord();
        initState();
        tintIcons();
    }


    /**
     * Views in the voice layout get the skin_model color and the other icons get the
     * skin_model_icon color.
     */
    private void tintIcons() {
        ImageView voiceDel = findViewById(R.id.view_voice);
        voiceDel.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model));

        ImageView voice = findViewById(R.id.publisher_voice_delete);
        voice.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model));

        ImageView mShare = findViewById(R.id.publisher_bottom_share);
        mShare.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model_icon));

        voiceIcon.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model_icon));
        videoIcon.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model_icon));
        imageIcon.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model_icon));
        likeButton.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model_icon));
        collectButton.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model_icon));
        TextView textView = findViewById(R.id.publisher_bottom_text);
        // The one-element array tints only the left compound drawable of the bottom text.
        tintCompoundDrawables(textView, new int[]{R.color.layer_cover_skin_model_icon});
    }

    /**
     * @param textView 需要处理的TextView
     * @param color    需要设置的颜色的集合,里面包含了对应drawables的颜色，0表示对应索引不需要设置颜色，
     *                 对应的索引值为： { left, top, right, bottom }
     */
    private void tintCompoundDrawables(TextView textView, int[] color) {
        if (textView == null) {
            return;
        }
        // An empty array, or one longer than the four drawable slots, is ignored entirely. A
        // shorter array tints only the leading slots in left, top, right, bottom order.
        int len = color.length;
        if (len > 0 && len <= 4) {
            Drawable[] drawables = textView.getCompoundDrawables();
            for (int i = 0; i < len; i++) {
                if (color[i] != 0) {
                    if (drawables[i] != null) {
                        drawables[i].setColorFilter(ColorUtil.getColor(color[i]), PorterDuff.Mode.SRC_ATOP);
                        // Bounds are set explicitly because setCompoundDrawables draws with each
                        // drawable's own bounds, not its intrinsic size.
                        drawables[i].setBounds(0, 0, drawables[i].getMinimumWidth
                                (), drawables[i].getMinimumHeight());
                    }
                }
            }
            // All four slots are set again, and the untinted ones pass through unchanged.
            textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    private void initListeners() {
        mediaAdapter = new MediaAdapter(getContext());
        mediaAdapter.setOnMediaActionListener(new MediaAdapter.OnMediaActionListener() {
            @Override
            public void onMediaSelected(ResultItem media) {
                if (media == null || publisherListener == null) {
                    return;
                }
                // A matisse Item is built only to classify the item by mime type. Tapping an image
                // opens the whole selected list at that item's id, and does nothing if that list
                // is empty. Any other type is passed on alone.
                if (new Item(media.id, media.mimeType, media.path, 0, media.width, media.height, 0, 0).isImage()) {
                    if (replyModel != null && replyModel.selectedMedia != null && !replyModel.selectedMedia.isEmpty()) {
                        publisherListener.onMediaListPicked(replyModel.selectedMedia, media.id);
                    }
                } else {
                    publisherListener.onMediaPicked(media);
                }
            }

            @Override
            public void onMediaRemoved(ResultItem media) {
                if (replyModel != null) {
                    // Removal goes through toggleMedia on the model with the same item.
                    replyModel.toggleMedia(media);
                }
            }
        });
        mediaListView = findViewById(R.id.publisher_select_media_list);
        mediaListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mediaListView.setAdapter(mediaAdapter);
        mediaListView.setItemAnimator(null);

        voiceLayout = findViewById(R.id.publisher_voice_layout);
//        找到原始的输入框
        editText = findViewById(R.id.publisher_edit);

        topLayout = findViewById(R.id.publisher_top_layout);
        clickView = findViewById(R.id.publisher_click_view);
        // Pressing the overlay collapses the publisher to state 0 and then reports onCancel.
        clickView.setOnPressListener(new TouchListenerView.PressListener() {
            @Override
            public void onPress() {
                onPanelStateChanged(0);
                if (publisherListener != null) {
                    publisherListener.onCancel();
                }
            }

            @Override
            public void onRelease() {

            }
        });
        // Deleting the voice clip clears the recording, then switches voice mode off, which stops
        // voice and restores the record icon.
        findViewById(R.id.publisher_voice_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceRecordPanel != null) {
                    voiceRecordPanel.clearRecord();
                }
                toggleVoiceInput(1);
            }
        });
        // Tapping the voice layout shows the panel and enters voice mode, as state 23 when a voice
        // result exists or 20 otherwise, and pauses playback.
        voiceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KPSwitchHelper.showPanel(panelFrameLayout);
                toggleVoiceInput(0);
                if (voiceRecordPanel != null) {
                    voiceRecordPanel.pausePlayback();
                }
            }
        });

        quickReplayView = findViewById(R.id.quick_replay_view);
        quickReplayFakeView = findViewById(R.id.quick_replay_view_fake);

        QuickReplayView.OnQuickTextClickListener quickReplayListener = new QuickReplayView.OnQuickTextClickListener() {
            @Override
            public void onClick(View view, String text) {
                if (editText != null) {
                    // The quick text goes in at the cursor. For example, with "ab" and the cursor
                    // at 1 the result is "a" + text + "b". With the cursor at 2 (the end) or no
                    // selection (-1), the text is appended.
                    int index = editText.getSelectionStart();
                    Editable editable = editText.getEditableText();
                    if (index < 0 || index >= editable.length()) {
                        editable.append(text);
                    } else {
                        editable.insert(index, text);
                    }
                }
            }
        };

        quickReplayView.setQuickTextItemCkickListener(quickReplayListener);
        quickReplayFakeView.setQuickTextItemCkickListener(quickReplayListener);

        replyTipView = findViewById(R.id.replay_someone_tip_view);
        replyTipFakeView = findViewById(R.id.replay_someone_tip_view_fake);

        // One listener serves both tip views and resets the reply target to an empty name and id
        // 0.
        ReplaySomeoneTipView.ReplyTipClearListener clearListener = new ReplaySomeoneTipView.ReplyTipClearListener() {
            @Override
            public void onClear() {
                setReplyTarget("", 0);
            }
        };

        replyTipView.setOnClearListener(clearListener);
        replyTipFakeView.setOnClearListener(clearListener);

        sendNewButton = findViewById(R.id.publisher_send_new);
        atNewButton = findViewById(R.id.publisher_at_new);

        // The software layer is applied to the edit text only on API 26 and 27.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            editText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mentionHelper.setupMentionEditor(editText);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A mention starts only when the inserted chunk is exactly "@", so pasting "@abc"
                // does nothing. start2 is the index just after the "@". Returning here skips the
                // content update, which insertMention makes later.
                if (count > 0) {
                    int start2 = start + count;
                    CharSequence input = s.subSequence(start, start2);
                    if (TextUtils.equals(input.toString(), "@") && !mentionHelper.isMentionLimitReached(editText)) {
                        startMentionSelect(start2, 1002);
                        return;
                    }
                }
                // In voice states, text edits do not touch the model or the send controls.
                if (panelState >= 20) {
                    return;
                }
                if (replyModel != null) {
                    // s + "" turns the CharSequence into a String. The send controls and the
                    // bottom preview then follow whether the model considers the content empty.
                    replyModel.setContent(s + "");
                    boolean isInputEmpty = replyModel != null && replyModel.isContentEmpty();
                    sendTextView.setTextColor(isInputEmpty ? ColorUtil.getColor(R.color.text_publish_normal) : ColorUtil.getColor(R.color.text_publish_enable));
                    sendTextView.setEnabled(!isInputEmpty);
                    sendNewButton.setEnabled(!isInputEmpty);
                    sendNewButton.setSelected(!isInputEmpty);
                    sendBottomButton.setSelected(!isInputEmpty);
                    bottomTextView.setText(isInputEmpty ? StringResources.getString(R.string.comment_input_comment) : replyModel.content);
                    bottomTextView.setTextColor(ColorUtil.getColor(isInputEmpty ? R.color.CO_T3 : R.color.CO_T1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        FrameListenerLayout listenerLayout = findViewById(R.id.publisher_top_listener);
        // Press handling over the top area: in state 22 the press is consumed. In states of 20 or
        // more, or below 10, voice input is switched off. States 10 to 19 are left alone, and
        // false lets the press continue.
        listenerLayout.setOnPressListener(new FramePressListener() {
            @Override
            public boolean onFramePress() {
                if (panelState == 22) {
                    return true;
                }
                if (panelState >= 20 || panelState < 10) {
                    toggleVoiceInput(1);
                }
                return false;
            }
        });
    }

    private void initIconViews() {
        iconLayout = findViewById(R.id.publisher_icon_layout);
        voiceIcon = findViewById(R.id.publisher_icon_voice);
        videoIcon = findViewById(R.id.publisher_icon_video);
        imageIcon = findViewById(R.id.publisher_icon_image);
        sendTextView = findViewById(R.id.publisher_icon_send);
        // Only the video and image icons use this class's onClick. The voice icon is bound to the
        // panel through KPSwitchHelper in onCreate.
        videoIcon.setOnClickListener(this);
        imageIcon.setOnClickListener(this);
    }

    private void initBottomViews() {
        collectButton = findViewById(R.id.publisher_bottom_collect);
        likeButton = findViewById(R.id.publisher_bottom_like);
        bottomLayout = findViewById(R.id.publisher_bottom_layout);
        // Both fields are looked up with the same id. updateReplayViews resizes the view through
        // bottomLayoutContainer.
        bottomLayoutContainer = findViewById(R.id.publisher_bottom_layout);
        View bottomEditView = findViewById(R.id.publisher_bottom_edit);
        bottomEditView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a nonzero id and a name, the target is reset to null and 0. Otherwise
                // the current target is applied again, and because the id is unchanged the
                // recording is not cleared.
                if (replyModel == null || replyModel.replyId == 0 || TextUtils.isEmpty(replyModel.replyName)) {
                    setReplyTarget(null, 0);
                    return;
                }
                setReplyTarget(replyModel.replyName, replyModel.replyId);
            }
        });
        findViewById(R.id.publisher_bottom_share).setOnClickListener(this);
        collectButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        // A long press reports selection 5, and returning true keeps the normal click from firing
        // as well.
        likeButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (publisherListener != null) {
                    publisherListener.onSelectionChanged(5);
                }
                return true;
            }
        });
        bottomTextView = findViewById(R.id.publisher_bottom_text);

        sendBottomButton = findViewById(R.id.send_bottom);
        // One debounced listener instance is shared by the three send views, and a second one by
        // the two at buttons.
        DebouncedClickListener sendClickListener = new DebouncedClickListener(this::onSendClick);
        sendBottomButton.setOnClickListener(sendClickListener);
        sendNewButton.setOnClickListener(sendClickListener);

        sendTextView.setOnClickListener(sendClickListener);

        atBottomButton = findViewById(R.id.at_bottom);
        DebouncedClickListener atClickListener = new DebouncedClickListener(this::onAtClicked);
        atBottomButton.setOnClickListener(atClickListener);
        atNewButton.setOnClickListener(atClickListener);
    }

    private void onSendClick(View v) {
        sendComment();
    }

    private void onAtClicked(View v) {
        // The at button inserts at the selection end with request code 1001, which insertMention
        // treats as an insert that keeps any "@" before the cursor.
        int index = editText.getSelectionEnd();
        startMentionSelect(index, 1001);
    }

    public void sendComment() {
        // Nothing is sent unless the model holds non-empty content.
        if (replyModel != null && !replyModel.isContentEmpty()) {

            // Content over 1000 characters only shows a toast and is not published. For example,
            // 1001 characters is rejected and 1000 passes.
            if (replyModel.content != null && !TextUtils.isEmpty(replyModel.content.trim()) && replyModel.content.length() > 1000) {
                ToastUtil.showShort(getContext().getString(R.string.comment_tip_text_out_num));
                return;
            }
            List<MemberInfoBean> mention = mentionHelper.getMentionedMembers(editText);

            // Members whose nickname no longer appears in the content are removed, so a mention
            // the user deleted by hand is not sent. Members with a null entry or an empty nickname
            // are kept.
            if (CollectionUtils.isNotEmpty(mention)) {
                Iterator<MemberInfoBean> iterator = mention.iterator();
                while (iterator.hasNext()) {
                    MemberInfoBean member = iterator.next();
                    if (member == null || TextUtils.isEmpty(replyModel.content) || TextUtils.isEmpty(member.nickName))
                        continue;
                    if (!replyModel.content.contains(member.nickName)) {
                        iterator.remove();
                    }
                }
            }

            // Each remaining member becomes a map holding "name" (the nickname) and "mid" (the
            // member id), which is the form passed to onPublish.
            List<Map> mentionList = new ArrayList<>();
            for (MemberInfoBean member : mention) {
                Map item = new HashMap<>();
                item.put("name", member.nickName);
                item.put("mid", member.id);
                mentionList.add(item);
            }
            publisherListener.onPublish(replyModel.selectedMedia, replyModel.voiceBean, replyModel.content, replyModel.replyId, mentionList);
        }
    }

    private void initVoiceRecord() {
        voiceRecordPanel = findViewById(R.id.publisher_panel_voice);
        panelFrameLayout = findViewById(R.id.publisher_panel_root);
        voiceRecordPanel.setOnRecordStatusListener(new PanelVoiceRecord.RecordStatusListener() {
            @Override
            public void onStatusChanged(int state) {
                // Recorder statuses 0 to 4 map one-to-one onto panel states 20 to 24, and any
                // other status is ignored.
                switch (state) {
                    case 0:
                        onPanelStateChanged(20);
                        break;
                    case 1:
                        onPanelStateChanged(21);
                        break;
                    case 2:
                        onPanelStateChanged(22);
                        break;
                    case 3:
                        onPanelStateChanged(23);
                        break;
                    case 4:
                        onPanelStateChanged(24);
                        break;
                }

            }

            @Override
            public void onTextResolved(AudioBean voiceBean, String text) {
                if (replyModel != null) {
                    // The transcription is stored together with its voice clip on the model.
                    replyModel.setVoiceResult(voiceBean, text);
                }
            }

            @Override
            public void onCleared() {
                if (replyModel != null) {
                    // Clearing the voice resets the model and empties the edit text, which also
                    // runs the TextWatcher.
                    replyModel.clearReply();
                }
                if (editText != null) {
                    editText.setText("");
                }
            }
        });
    }

    private void initState() {
        replyModel = new ReplyModel(this);
        panelState = 0;
        // panelState is already 0 here, so the collapse branch returns early. In effect this call
        // only sets isTextMode, because no listener is attached yet.
        onPanelStateChanged(0);
    }

    @Override
    public void onClick(View v) {
        // Every action is dropped until a callback is set.
        if (publisherListener == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.publisher_bottom_like:
                // The cast requires the host context to be a FragmentActivity. The login check
                // gets a post or comment label and a signed action code (negative when already
                // liked), and the like is reported as selection 2 only if the check passes.
                if (LoginGuard.checkLogin((FragmentActivity) getContext(), replyModel.sourceType == 0 ? "post_detail" : "comment_detail", replyModel.isLiked ? -112 : 112)) {
                    publisherListener.onSelectionChanged(2);
                }
                break;
            case R.id.publisher_bottom_collect:
                // Collect works the same way, with code 11 or -11, and reports selection 3.
                if (LoginGuard.checkLogin((FragmentActivity) getContext(), replyModel.sourceType == 0 ? "post_detail" : "comment_detail", replyModel.isCollected ? -11 : 11)) {
                    publisherListener.onSelectionChanged(3);

                }
                break;
            case R.id.publisher_bottom_share:
                publisherListener.onSelectionChanged(4);
                break;
            case R.id.publisher_icon_video:
                // An alpha other than 1 means updateIconAlpha dimmed the icon because another
                // media kind is selected, so only a toast is shown. Otherwise video reports
                // selection 0 and image reports selection 1.
                if (videoIcon.getAlpha() != 1) {
                    ToastUtil.showShort(getContext().getString(R.string.comment_tip_cannot_mix_send));
                    return;
                }
                publisherListener.onSelectionChanged(0);
                break;
            case R.id.publisher_icon_image:
                if (imageIcon.getAlpha() != 1) {
                    ToastUtil.showShort(getContext().getString(R.string.comment_tip_cannot_mix_send));
                    return;
                }
                publisherListener.onSelectionChanged(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate() {
        // Keyboard visibility drives voice mode: a shown keyboard gives 0 and a hidden one gives
        // 1. Note that 0 turns voice input on.
        KPSwitchHelper.bindPanel(panelFrameLayout, editText, this, new KPSwitchHelper.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(boolean visible) {
                toggleVoiceInput(visible ? 0 : 1);
            }
        }, new KPSwitchHelper.PanelBinding(voiceRecordPanel, voiceIcon));
        // The check keeps a repeated onCreate from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        if (replyModel == null) {
            return;
        }
        // The saved state is restored on the main thread after an 84 ms delay, not immediately.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                onPanelStateChanged(replyModel.savedPanelState);
            }
        }, 84, TimeUnit.MILLISECONDS);

    }

    @Override
    public void onPause() {
        if (voiceRecordPanel == null) {
            return;
        }
        // Recorder calls that depend on the state are made before the current panelState is saved
        // for onResume.
        if (panelState == 21) {
            voiceRecordPanel.startRecording();
        }
        if (panelState == 24) {
            voiceRecordPanel.resumePlayback();
        }
        if (replyModel != null) {
            replyModel.saveState(panelState);
        }
    }

    @Override
    public void onDestroy() {
        // Collapsing runs first, while the views and model still exist. It returns early if the
        // publisher is already collapsed.
        onPanelStateChanged(0);
        if (replyModel != null) {
            replyModel.release();
        }
        if (globalLayoutListener != null) {
            // The cast requires the host context to be an Activity, matching the attach in
            // toggleVoiceInput.
            cn.dreamtobe.kpswitch.util.KeyboardUtil.detach((Activity) getContext(), globalLayoutListener);
            globalLayoutListener = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPanelStateChanged(int state) {
        // Every call, including ignored ones, first reports a loading flag that is true only for
        // state 0, and updates isTextMode.
        if (publisherListener != null) {
            publisherListener.onLoadingChanged(state == 0);
        }
        isTextMode = state == 0;
        // Voice states are ignored while collapsed. When applied, they show the top area and the
        // overlay and hide the bottom bar and the voice layout.
        if (state >= 20) {

            if (panelState == 0) {
                return;
            }
            voiceIcon.setImageResource(R.mipmap.icon_voice_key);
            iconLayout.setVisibility(View.GONE);
            topLayout.setVisibility(VISIBLE);
            clickView.setVisibility(VISIBLE);
            bottomLayout.setVisibility(GONE);
            voiceLayout.setVisibility(View.GONE);
            EventBus.getDefault().post(new BoolState(false));
        } else if (state >= 10) {
            KPSwitchHelper.showPanel(panelFrameLayout, editText);
            voiceIcon.setImageResource(R.mipmap.icon_voice_record);
            iconLayout.setVisibility(View.GONE);
            topLayout.setVisibility(VISIBLE);
            clickView.setVisibility(VISIBLE);
            bottomLayout.setVisibility(GONE);
            EventBus.getDefault().post(new BoolState(false));
        } else {
            if (panelState == 0) {
                return;
            }
            KPSwitchHelper.hidePanel(panelFrameLayout);
            updateIconAlpha(1);
            bottomLayout.setVisibility(VISIBLE);
            clickView.setVisibility(GONE);
            iconLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            panelState = 0;
            if (voiceRecordPanel != null) {
                voiceRecordPanel.startRecording();
                voiceRecordPanel.resumePlayback();
            }
            updateReplayViews();
            EventBus.getDefault().post(new BoolState(true));
            return;
        }
        // Shared tail for states 10 and up: the send button follows the content first, and the
        // switch below may override it.
        boolean isInputEmpty = replyModel != null && replyModel.isContentEmpty();
        sendTextView.setTextColor(isInputEmpty ? ColorUtil.getColor(R.color.text_publish_normal) : ColorUtil.getColor(R.color.text_publish_enable));
        sendTextView.setEnabled(!isInputEmpty);
        panelState = state;

        switch (panelState) {
            // While recording or playing (21, 22, 24), sending is disabled even with text present.
            case 21:
            case 22:
            case 24:
                updateIconAlpha(1);
                sendTextView.setTextColor(ColorUtil.getColor(R.color.text_publish_normal));
                sendTextView.setEnabled(false);
                break;
            case 20:
                updateIconAlpha(0);
                break;
            case 23:
                updateReplayViews();
                updateIconAlpha(1);
                break;
            case 12:
            case 11:
                // For example, 12 gives index 2: the video icon stays opaque and voice and image
                // drop to 0.3. 11 does the same for the image icon.
                updateIconAlpha(panelState == 12 ? 2 : 3);
                mediaAdapter.setItems(replyModel == null ? null : replyModel.selectedMedia);
                mediaListView.setVisibility(VISIBLE);
                voiceLayout.setVisibility(GONE);
                updateReplayViews();
                break;
            // State 13 swaps the media list for the voice layout. States 14 to 19 get only the
            // shared tail.
            case 13:
                mediaListView.setVisibility(GONE);
                voiceLayout.setVisibility(VISIBLE);
                updateIconAlpha(1);
                break;
            case 10:
                updateIconAlpha(0);
                mediaListView.setVisibility(GONE);
                voiceLayout.setVisibility(GONE);
                updateReplayViews();
                break;
            default:
        }
    }

    @Override
    public boolean isInputShown() {
        // True only for the two media states, 11 and 12.
        return panelState == 12 || panelState == 11;
    }


    /**
     * With 0, voice input turns on: the keyboard listener is attached once and the state becomes
     * 23 if a voice result exists, otherwise 20. When collapsed, that state is ignored and only
     * the icon changes. Any other value stops voice without changing panelState.
     */
    private void toggleVoiceInput(int state) {
        if (state == 0) {
            if (globalLayoutListener == null) {
                globalLayoutListener = cn.dreamtobe.kpswitch.util.KeyboardUtil.attach((Activity) getContext(), panelFrameLayout);
            }
            onPanelStateChanged(replyModel != null && replyModel.voiceBean != null ? 23 : 20);
            voiceIcon.setImageResource(R.mipmap.icon_voice_key);
        } else {
            if (panelState == 24 && voiceRecordPanel != null) {
                voiceRecordPanel.resumePlayback();
            }
            if (replyModel != null) {
                replyModel.stopVoice();
            }
            voiceIcon.setImageResource(R.mipmap.icon_voice_record);
        }
    }

    /**
     * 0 keeps all three icons opaque, while 1, 2 and 3 keep only voice, video or image
     * respectively. Any other value dims all three to 0.3.
     */
    private void updateIconAlpha(int selectedIndex) {
        voiceIcon.setAlpha((selectedIndex == 1 || selectedIndex == 0) ? 1 : .3f);
        videoIcon.setAlpha((selectedIndex == 2 || selectedIndex == 0) ? 1 : .3f);
        imageIcon.setAlpha((selectedIndex == 3 || selectedIndex == 0) ? 1 : .3f);
    }

    private void updateReplayViews() {
        if (editText == null || replyModel == null || bottomTextView == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomLayoutContainer.getLayoutParams();
        // The bottom bar is 85 dp without a reply name and 100 dp with one.
        layoutParams.height = ScreenUtil.dpToPx(TextUtils.isEmpty(replyModel.replyName) ? 85 : 100);
        bottomLayoutContainer.setLayoutParams(layoutParams);
        // Both tip views receive the name but are then hidden.
        replyTipView.setRelayName(replyModel.replyName);
        replyTipFakeView.setRelayName(replyModel.replyName);
        replyTipView.setVisibility(GONE);
        replyTipFakeView.setVisibility(GONE);
        if (needDismissReplay) {
            editText.setHint(StringResources.getString(R.string.comment_reply) + "@" + replyModel.replyName);
        }
        // The bottom preview mirrors the content, or shows the placeholder in the lighter color
        // when the content is empty.
        bottomTextView.setText(TextUtils.isEmpty(replyModel.content) ? StringResources.getString(R.string.comment_input_comment) : replyModel.content);
        bottomTextView.setTextColor(ColorUtil.getColor(TextUtils.isEmpty(replyModel.content) ? R.color.CO_T3 : R.color.CO_T1));
    }

    public void setOnPublisherClickListener(PublishCallback listener) {
        this.publisherListener = listener;
    }

    public void setResultList(List<ResultItem> resultList) {
        // Calls are ignored while the model is missing, and setReplyTarget and setReplyType follow
        // the same guard.
        if (replyModel == null) {
            return;
        }
        replyModel.setSelectedMedia(resultList);
    }

    public List<ResultItem> getSelectItemList() {
        return replyModel == null ? null : replyModel.selectedMedia;
    }

    public void setReplyType(int replyType) {
        if (replyModel != null) {
            replyModel.setType(replyType);
        }
        if (collectButton != null) {
            // The collect button is shown only for reply type 0.
            collectButton.setVisibility(replyType == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setReplyTarget(String replyTo, long replyId) {
        if (replyModel == null) {
            return;
        }
        if (voiceRecordPanel != null) {
            // The recording is cleared only when the target id changes. For example, 0 to 42
            // clears it, while 42 to 42 keeps it.
            if (replyModel.replyId != replyId) {
                voiceRecordPanel.clearRecord();
            }
        }
        replyModel.setReplyTarget(replyTo, replyId);
    }

    public View getLikeView() {
        return likeButton;
    }

    private void startMentionSelect(int index, int requestCode) {
        // The publisher is moved to text state 10 before the callback is asked to pick a member.
        // Request code 1001 comes from the at button and 1002 from typing "@".
        onPanelStateChanged(10);
        Logger.log(requestCode == 1001 ? "button_at" : "input_at");
        publisherListener.onUploadProgress(index, requestCode);
    }

    /**
     * Delivered on the main thread and ignored without a member. Only request code 1001 counts as
     * a button insert.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowEventMessage(MemberSelectEvent event) {
        MemberInfoBean member = event.getMember();
        if (member == null) {
            return;
        }
        insertMention(member, event.getIndex(), event.getRequestCode() == 1001);
    }

    /**
     * The check only runs when there is a character before the index.
     */
    private void insertMention(MemberInfoBean member, int index, boolean insert) {
        // 如果是下标不为0并且是@ 则移除
        if (index > 0 && index <= editText.getText().length()) {
            Editable editable = editText.getText();
            CharSequence input = editable.subSequence(index - 1, index);
            // A typed "@" is replaced by the span. For example, with "hi @" the index is 4, the
            // "@" at 3 is removed and the span goes in at 3. Button inserts keep the "@".
            if (TextUtils.equals(input.toString(), "@") && !insert) {
                editText.getText().replace(index - 1, index, "");
                index = index - 1;
            }
        }
        Spannable span = mentionHelper.buildMentionSpan(getContext(), member);
        editText.getText().insert(index, span);
        editText.requestFocus();

        // The cursor moves past the span only when that position still lies within the text.
        if (index + span.length() <= editText.getText().length()) {
            editText.setSelection(index + span.length());
        }
        // The model is synced explicitly because the TextWatcher may skip the update, for example
        // in voice states.
        replyModel.setContent(editText.getText().toString());
        KeyboardUtil.showKeyboard(editText, getContext());
    }

    /**
     * Read only by updateReplayViews, so it takes effect on the next refresh.
     */
    public void setNeedDismissReplay(boolean dismiss) {
        needDismissReplay = dismiss;
    }

}
