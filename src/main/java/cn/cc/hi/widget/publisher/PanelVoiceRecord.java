/*
 * Provides a hold-to-record voice panel driven by a five-value state machine. Pressing the touch
 * frame posts BoolState(false) and, from the idle state, asks VoiceRecordManager to start
 * recording with this panel as its RecordCallback. Releasing, or sliding off the frame, stops the
 * recording and moves the panel to recognizing. The manager then reports progress and the finished
 * AudioBean through the callback methods, and recognizeSpeech resolves text and enters the
 * recognized state. Every state change goes through refreshUi, which updates the icon, hint,
 * progress area and delete button and reports the state to the RecordStatusListener.
 */
package cn.cc.hi.widget.publisher;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.ScreenUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.data.media.AudioBean;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.postdetail.voice.RecordCallback;
import cn.cc.hi.ui.postdetail.voice.VoiceRecordManager;
import cn.cc.hi.ui.state.BoolState;
import cn.cc.hi.widget.progress.CirclePercentProgress;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class PanelVoiceRecord extends LinearLayout implements RecordCallback {
    /**
     * These state values are passed out unchanged through onStatusChanged, so listeners depend on
     * the exact numbers.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_SPEECH_RECOGNIZING = 2;
    private static final int STATE_SPEECH_RECOGNIZED = 3;
    private static final int STATE_PAUSE_PLAY = 4;

    private int state;
    private TextView timeText;
    private View progressView;
    private CirclePercentProgress percentProgress;
    private View deleteButton;
    private TextView infoText;
    private ImageView mainImage;
    private View rootView;
    private AudioBean audioBean;
    /**
     * Holds the text from the last recognition. recognizeSpeech emits whatever this field holds
     * when it runs, and clearRecord resets it to null.
     */
    private String recognizedText;
    private RecordStatusListener statusListener;

    public PanelVoiceRecord(Context context) {
        this(context, null);
    }

    public PanelVoiceRecord(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelVoiceRecord(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    /**
     * The order matters: refreshUi reads mainImage, infoText, progressView and deleteButton, so
     * bindViews and setupProgress must run before it. No status listener exists yet, so this first
     * refresh notifies no one.
     */
    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_panel_record_voice, this);
        bindViews();
        setupProgress();
        resetState();
        refreshUi();
        setupDeleteIcon();
    }

    private void setupDeleteIcon() {
        ImageView imageView = (ImageView) findViewById(R.id.image_delete);
        imageView.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model));
    }

    private void bindViews() {
        timeText = (TextView) findViewById(R.id.voice_record_time);
        infoText = (TextView) findViewById(R.id.voice_record_info);
        rootView = findViewById(R.id.voice_record_root);
        mainImage = (ImageView) findViewById(R.id.voice_record_main);
        deleteButton = findViewById(R.id.voice_record_delete);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearRecord();
            }
        });
        FrameTouchLayout frameTouchLayout = findViewById(R.id.voice_record_listener);
        frameTouchLayout.setOnFrameTouchListener(new FrameTouchLayout.FrameTouchListener() {
            @Override
            public boolean onTouchDown() {
                // Posts BoolState(false) on every press, whatever the state, before the toggle
                // runs, and returning true claims the down event.
                EventBus.getDefault().post(new BoolState(false));
                togglePlayback();
                return true;
            }

            @Override
            public boolean onTouchUp() {
                // Handles a release or a slide outside the frame. The result is false unless a
                // recording was in progress, so the frame then reports the event as not handled.
                return startRecording();
            }
        });
    }

    private void setupProgress() {
        progressView = findViewById(R.id.voice_record_progress);
        percentProgress = (CirclePercentProgress) findViewById(R.id.voice_record_percent);
        percentProgress.setRingWidth(ScreenUtil.dpToPx(3.0F));
        percentProgress.setRingColor(ColorUtil.getColor(R.color.text_publish_enable));
    }

    /**
     * Unlike clearRecord, this leaves recognizedText and the progress ring untouched and notifies
     * no one.
     */
    private void resetState() {
        state = STATE_NONE;
        showTime(0);
        audioBean = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the default measure pass, the inflated root is measured again with the panel's own
        // specs.
        rootView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRecordProgress(int duration, float percent) {
        if (percentProgress != null) {
            percentProgress.setProgressFraction(percent);
        }
        showTime(duration);
    }

    @Override
    public void onRecordFinished(AudioBean audioBean) {
        // A missing bean, an empty path or a dur below 1 each returns the panel to idle with a
        // toast. The refresh resets the hint, hides the progress area and notifies the listener.
        if (audioBean == null || TextUtils.isEmpty(audioBean.path)) {
            ToastUtil.showShort(StringResources.getString(R.string.common_str_1032));
            state = STATE_NONE;
            this.audioBean = null;
            refreshUi();
            return;
        }
        if (audioBean.dur < 1) {
            ToastUtil.showShort(StringResources.getString(R.string.common_str_1030));
            state = STATE_NONE;
            this.audioBean = null;
            refreshUi();
            return;
        }
        // startRecording normally sets this state already, and in that case the extra refresh is
        // skipped.
        if (state != STATE_SPEECH_RECOGNIZING) {
            state = STATE_SPEECH_RECOGNIZING;
            refreshUi();
        }
        this.audioBean = audioBean;
        recognizeSpeech();
    }

    @Override
    public void onRecordError(Throwable throwable) {
        // Only shows the message. The state stays as it was, for example RECORDING.
        ToastUtil.showShort(throwable.getMessage());
    }

    /**
     * From idle this starts a recording. In the recognized and PAUSE_PLAY states it only flips
     * between those two and refreshes the icons. While recording or recognizing it does nothing.
     */
    private void togglePlayback() {
        switch (state) {
            case STATE_NONE:
                boolean started = VoiceRecordManager.getInstance().startRecording(this);
                // If the manager does not start recording, the panel stays idle with no UI change.
                if (started) {
                    state = STATE_RECORDING;
                    refreshUi();
                }
                break;
            case STATE_SPEECH_RECOGNIZING:
                break;
            case STATE_SPEECH_RECOGNIZED:
                if (audioBean == null) {
                    return;
                }
                state = STATE_PAUSE_PLAY;
                refreshUi();
                break;
            case STATE_PAUSE_PLAY:
                state = STATE_SPEECH_RECOGNIZED;
                refreshUi();
                break;
            default:
        }
    }

    private void refreshUi() {
        switch (state) {
            case STATE_NONE:
                mainImage.setImageResource(R.mipmap.icon_voice_normal);
                infoText.setText(StringResources.getString(R.string.common_str_1024));
                break;
            case STATE_RECORDING:
                mainImage.setImageResource(R.mipmap.icon_voice_normal);
                infoText.setText(StringResources.getString(R.string.common_str_1007));
                break;
            case STATE_SPEECH_RECOGNIZING:
                mainImage.setImageResource(R.mipmap.icon_voice_normal);
                infoText.setText(StringResources.getString(R.string.common_str_1001));
                break;
            case STATE_SPEECH_RECOGNIZED:
                mainImage.setImageResource(R.mipmap.icon_voice_pause);
                infoText.setText(StringResources.getString(R.string.common_str_1083));
                break;
            case STATE_PAUSE_PLAY:
                mainImage.setImageResource(R.mipmap.icon_voice_play);
                infoText.setText(StringResources.getString(R.string.common_str_1060));
                break;
            default:
        }

        // The progress area shows in every non-idle state, while the delete button shows only in
        // the recognized state, so it is hidden during recording, recognizing and PAUSE_PLAY.
        progressView.setVisibility(state != STATE_NONE ? VISIBLE : GONE);
        deleteButton.setVisibility(state == STATE_SPEECH_RECOGNIZED ? VISIBLE : GONE);

        if (statusListener != null) {
            statusListener.onStatusChanged(state);
        }
    }

    /**
     * Emits the current recognizedText on an io thread and handles it on the main thread. Both
     * handlers act only if the state is still recognizing, so a clearRecord in between causes the
     * result to be dropped. On error the recognized state is still entered, with null text.
     */
    private void recognizeSpeech() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(recognizedText);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String text) {
                        if (state != STATE_SPEECH_RECOGNIZING) {
                            return;
                        }
                        state = STATE_SPEECH_RECOGNIZED;
                        recognizedText = text;
                        if (audioBean != null) {
                            audioBean.text = recognizedText;
                        }
                        if (statusListener != null) {
                            statusListener.onTextResolved(audioBean, recognizedText);
                        }
                        refreshUi();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (state != STATE_SPEECH_RECOGNIZING) {
                            return;
                        }
                        state = STATE_SPEECH_RECOGNIZED;
                        recognizedText = null;
                        if (audioBean != null) {
                            audioBean.text = null;
                        }
                        if (statusListener != null) {
                            statusListener.onTextResolved(audioBean, null);
                        }
                        refreshUi();
                    }
                });
    }

    /**
     * Shows seconds with an S suffix, so 7 becomes "7S".
     */
    private void showTime(int time) {
        if (timeText != null) {
            timeText.setText(String.format("%sS", String.valueOf(time)));
        }
    }

    void setOnRecordStatusListener(RecordStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Ends an active recording and only acts in RECORDING. It posts BoolState(true) and enters
     * recognizing before asking the manager to stop, so the later onRecordFinished finds the state
     * already set.
     */
    boolean startRecording() {
        if (state != STATE_RECORDING) {
            return false;
        }
        EventBus.getDefault().post(new BoolState(true));
        state = STATE_SPEECH_RECOGNIZING;
        refreshUi();
        VoiceRecordManager.getInstance().stopRecording();
        return true;
    }

    /**
     * Both this and pausePlayback require a clip. Resume goes from PAUSE_PLAY to recognized, and
     * pause goes from recognized to PAUSE_PLAY, both through togglePlayback.
     */
    void resumePlayback() {
        if (audioBean == null || state != STATE_PAUSE_PLAY) {
            return;
        }
        togglePlayback();
    }

    void pausePlayback() {
        if (audioBean == null || state != STATE_SPEECH_RECOGNIZED) {
            return;
        }
        togglePlayback();
    }

    /**
     * Returns to idle from any state, including during recording or recognizing, and any pending
     * recognition result is then ignored. onCleared fires before the final onStatusChanged(0).
     */
    void clearRecord() {
        state = STATE_NONE;
        showTime(0);
        recognizedText = null;
        audioBean = null;
        if (statusListener != null) {
            statusListener.onCleared();
        }
        refreshUi();
    }

    public interface RecordStatusListener {
        /**
         * text is null when the recognition step failed.
         */
        void onTextResolved(AudioBean audioBean, String text);
        void onStatusChanged(int status);
        void onCleared();
    }
}
