/*
 * Press-and-hold voice record button that also toggles playback of the finished clip, driven by a
 * five-state int machine. Pressing down starts a recording through VoiceRecordManager when idle,
 * or switches between ready and playing; lifting the finger or sliding off the icon requests a
 * stop. The manager answers through RecordCallback, and updateViewForState mirrors each state in
 * the icon and progress ring and forwards it to the VoiceStateListener. Down and up also post a
 * BoolState on the default EventBus, false on down and true on up.
 */
package cn.cc.hi.ui.postdetail.voice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.data.media.AudioBean;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.state.BoolState;
import cn.cc.hi.widget.progress.CirclePercentProgress;

import org.greenrobot.eventbus.EventBus;

public class VoiceRecordView extends FrameLayout implements RecordCallback {

    private CirclePercentProgress progressView;
    private View progressLayout;
    private ImageView iconView;

    /**
     * Icon screen rectangle as {left, right, top, bottom}. It is filled on the first move while
     * recording and is cleared whenever a new recording starts.
     */
    private int[] recordBounds;

    /**
     * Holds one of the Record_ constants; changed both by touch handling and by the manager's
     * callbacks.
     */
    private int state;
    private VoiceStateListener listener;
    /**
     * Clip from the last finished recording; cleared on error and required before moving from
     * ready to playing.
     */
    private AudioBean audioBean;

    /**
     * Flow: None goes to Recording on press, to Stoping once a stop is requested, to Rec_Stoped
     * when the clip is ready, then toggles with Play_Start on each press; any error returns to
     * None.
     */
    private static final int Record_None = 0;
    private static final int Record_Recording = 1;
    private static final int Record_Stoping = 2;
    private static final int Record_Rec_Stoped = 3;
    private static final int Record_Play_Start = 4;

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_voice_record_view, this);
        progressView = findViewById(R.id.voice_record_percent);
        iconView = findViewById(R.id.voice_record_main);
        progressLayout = findViewById(R.id.voice_record_progress);
        progressView.setRingWidth(ScreenUtil.dpToPx(3.0F));
        progressView.setRingColor(0xFFFE698D);

        state = Record_None;
        recordBounds = null;
        audioBean = null;
        updateViewForState();
    }

    /**
     * Measures only when the cache is empty; togglePlayback clears it at each new recording. An
     * icon at screen (100, 800) sized 120 by 120 gives {100, 220, 800, 920}.
     */
    private void updateRecordBounds() {
        if (recordBounds != null) {
            return;
        }
        int[] point = new int[2];
        recordBounds = new int[4];
        iconView.getLocationOnScreen(point);
        recordBounds[0] = point[0];
        recordBounds[1] = point[0] + iconView.getWidth();
        recordBounds[2] = point[1];
        recordBounds[3] = point[1] + iconView.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled actions return without calling super, so only the other actions reach the
        // children.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only clears the manager's flag; state and display stay as
                // they are.
                return VoiceRecordManager.getInstance().cancelRecording();
            case MotionEvent.ACTION_UP:
                BoolState up = new BoolState(true);
                EventBus.getDefault().post(up);
                // The BoolState is posted before this check, so every up is announced even with no
                // active recording.
                if (state != Record_Recording) {
                    return false;
                }
                state = Record_Stoping;
                updateViewForState();
                VoiceRecordManager.getInstance().stopRecording();
                return true;
            case MotionEvent.ACTION_DOWN:
                BoolState down = new BoolState(false);
                EventBus.getDefault().post(down);
                // Returning true on down claims the gesture, so the following move and up events
                // arrive here.
                togglePlayback();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state != Record_Recording) {
                    return false;
                }

                updateRecordBounds();

                // Raw screen coordinates, matching the screen-based rectangle from
                // getLocationOnScreen.
                float x = ev.getRawX();
                float y = ev.getRawY();

                // finger moved off the record button: stop recording
                if (x < recordBounds[0]
                        || x  > recordBounds[1]
                        || y < recordBounds[2]
                        || y > recordBounds[3]) {
                    state = Record_Stoping;
                    updateViewForState();
                    VoiceRecordManager.getInstance().stopRecording();
                    return true;
                }


                // Moves inside the icon are not consumed.
                return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRecordProgress(int elapsed, float fraction) {
        if (progressView != null) {
            progressView.setProgressFraction(fraction);
        }
        if (listener != null) {
            listener.onRecordTick(elapsed);
        }
    }

    @Override
    public void onRecordError(Throwable throwable) {
        ToastUtil.showShort(throwable.getMessage());
        // Any error, including a rejected finished clip, returns the view to idle and drops the
        // clip, so the next press starts a new recording.
        state = Record_None;
        audioBean = null;
        updateViewForState();
    }

    @Override
    public void onRecordFinished(AudioBean bean) {
        // A missing path reports the generic error string and a duration under one second reports
        // another, both through onRecordError.
        if (bean == null || TextUtils.isEmpty(bean.path)) {
            onRecordError(new Throwable(StringResources.getString3(R.string.common_str_1032)));
            return;
        }

        long duration = bean.dur;
        if (duration < 1) {
            onRecordError(new Throwable(StringResources.getString3(R.string.common_str_1030)));
            return;
        }

        // A finish can arrive with no up or move, such as when the 60-second countdown ends, so
        // the state moves to Stoping here first.
        if (state != Record_Stoping){
            state = Record_Stoping;
            updateViewForState();
        }

        audioBean = bean;

        // Passing null means the listener receives an empty string as content.
        onIdentifyResult(null);
    }

    /**
     * The listener is told before the switch to Rec_Stoped, so onAudioReady runs while the state
     * is still Stoping.
     */
    private void onIdentifyResult(String success) {
        if (listener != null) {
            listener.onAudioReady(audioBean, TextUtils.isEmpty(success) ? "" : success);
        }
        state = Record_Rec_Stoped;
        updateViewForState();
    }

    /**
     * Presses while Recording or Stoping match no case and change nothing here.
     */
    private void togglePlayback() {
        switch (state) {
            case Record_Rec_Stoped:
                if (audioBean == null) {
                    return;
                }
                state = Record_Play_Start;
                updateViewForState();
                break;
            case Record_Play_Start:
                state = Record_Rec_Stoped;
                updateViewForState();
                break;
            case Record_None:
                // Clearing the bounds makes the first move of this recording measure the icon
                // again.
                recordBounds = null;
                VoiceRecordManager.getInstance().startRecording(this);
                state = Record_Recording;
                updateViewForState();
                break;
        }
    }

    /**
     * Recording and Stoping look the same; only the ready and playing states change the icon. The
     * listener is notified on every call, even when the state did not change.
     */
    private void updateViewForState() {
        switch (state) {
            case Record_None:
                Log.e("VoiceRecordView", "waiting to record");
                iconView.setImageResource(R.mipmap.icon_voice_normal);
                progressLayout.setVisibility(View.GONE);
                break;
            case Record_Stoping:
                Log.e("VoiceRecordView", "Identifying...");
                iconView.setImageResource(R.mipmap.icon_voice_normal);
                progressLayout.setVisibility(View.VISIBLE);
                break;
            case Record_Recording:
                Log.e("VoiceRecordView", "recording");
                iconView.setImageResource(R.mipmap.icon_voice_normal);
                progressLayout.setVisibility(View.VISIBLE);
                break;
            case Record_Rec_Stoped:
                Log.e("VoiceRecordView", "waiting play");
                iconView.setImageResource(R.mipmap.icon_voice_pause);
                progressLayout.setVisibility(View.VISIBLE);
                break;
            case Record_Play_Start:
                Log.e("VoiceRecordView", "palying");
                iconView.setImageResource(R.mipmap.icon_voice_play);
                progressLayout.setVisibility(View.VISIBLE);
                break;
        }
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }


    /* package */ void setOnVoiceListener(VoiceStateListener listener) {
        // May be null; every place that calls the listener checks for that.
        this.listener = listener;
    }

    /**
     * Receives tick seconds, each state as a Record_ int, and the finished clip with a content
     * string.
     */
    public interface VoiceStateListener {

        void onRecordTick(int elapsed);

        void onStateChanged(int state);

        void onAudioReady(AudioBean audio, String content);
    }

}
