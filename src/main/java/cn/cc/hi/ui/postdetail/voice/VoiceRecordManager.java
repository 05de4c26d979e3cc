/*
 * Runs one process-wide voice recording of up to 60 seconds into a WAV file at a fixed cache path
 * and reports through a RecordCallback. startRecording acquires the audio session, lazily builds
 * the recorder and a countdown timer and starts both; the timer reports progress each second and
 * calls stopRecording when it runs out. stopRecording hands off to finishRecording, which detaches
 * the recorder and timer, releases the session, stops the recorder on an IO thread and delivers
 * the path and elapsed seconds on the main thread. The recording flag keeps a second start out
 * while one is active.
 */
package cn.cc.hi.ui.postdetail.voice;

import android.os.CountDownTimer;
import android.util.Log;

import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.audio.AudioConfig;
import cn.cc.hi.audio.AudioRecorder;
import cn.cc.hi.audio.AudioSession;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.data.media.AudioBean;
import cn.cc.hi.resource.StringResources;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class VoiceRecordManager {

    private RecordTimer timer = null;
    private AudioRecorder recorder = null;
    /**
     * Set by startRecording, cleared by stopRecording and cancelRecording; startRecording refuses
     * to begin while it is true.
     */
    private AtomicBoolean recording;
    /**
     * Becomes the duration in the AudioBean given to onRecordFinished; forced to 60 when the
     * countdown ends.
     */
    private int elapsedSeconds;
    /**
     * Replaced on each start, so callbacks, including a delayed finish, go to the listener set
     * last.
     */
    private RecordCallback listener;

    private File recordFile;

    private VoiceRecordManager() {
        initRecordFile();
        recording = new AtomicBoolean(false);
        elapsedSeconds = 0;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that happen once.
     */
    private static class InstanceHolder {
        private static VoiceRecordManager instance = new VoiceRecordManager();
    }

    public static VoiceRecordManager getInstance() {
        return InstanceHolder.instance;
    }

    private void initRecorder() {
        AudioConfig config = new AudioConfig(16000, 1, 2);
        recorder = new AudioRecorder(config);
        recorder.setErrorListener(new AudioRecorder.RecorderErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                // A SecurityException is shown as a fixed string resource; any other error shows
                // its own message.
                if (throwable instanceof SecurityException) {
                    ToastUtil.showShort(StringResources.getString3(R.string.common_str_1088));
                } else {
                    ToastUtil.showShort(throwable.getMessage());
                }
            }
        });
    }

    private void initTimer() {
        // A 61-second countdown with 1-second ticks, so the remaining-time division in onTick
        // counts up from 0 toward 60 before onFinish.
        timer = new RecordTimer(61000, 1000);
    }

    private void initRecordFile() {
        recordFile = new File(AppPrefs.getCacheHelper().getCacheDir(), "voice_record.wav");
    }

    public boolean startRecording(RecordCallback listener) {
        // Returns false without replacing the listener while a recording is active.
        if (recording.get()) {
            return false;
        }
        this.listener = listener;
        elapsedSeconds = 0;
        recording.set(true);
        AudioSession.acquire();
        if (timer == null) {
            initTimer();
        }
        if (recorder == null) {
            initRecorder();
        }
        // Rebuilds the File reference when it is null or nothing exists at that path; the path is
        // the same cache name each time.
        if (recordFile == null || !recordFile.exists()) {
            initRecordFile();
        }
        AudioRecorder.RecorderDataProvider provider = new AudioRecorder.RecorderDataProvider() {
            @Override
            public long getOffset() {
                return 0;
            }
        };
        recorder.start(recordFile.getAbsolutePath(), 1.0F, provider);
        // Cancelling first makes a timer that is still counting restart from the full duration.
        timer.cancel();
        timer.start();
        Log.e("VoiceRecordManager", "start : " + System.currentTimeMillis());
        // Zero progress right away lets the listener reset its display before the first tick.
        listener.onRecordProgress(0, 0);
        return true;
    }

    public void stopRecording() {
        // Nothing to stop, for example after finishRecording already cleared both fields on an
        // earlier stop; the listener gets an error with a fixed string instead.
        if (recorder == null || timer == null) {
            if (listener != null) {
                listener.onRecordError(new Throwable(StringResources.getString3(R.string.common_str_1032)));
            }
            return;
        }
        recording.set(false);
        // If the recorder does not yet report recording, the finish is delayed 100 ms on the main
        // thread and then runs regardless of its state.
        if (recorder.isRecording()) {
            finishRecording();
        } else {
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    finishRecording();
                }
            }, 100, TimeUnit.MILLISECONDS);

        }

    }

    private class RecordTimer extends CountDownTimer {

        RecordTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A tick with 45300 ms left gives 60 - 45 = 15 seconds and a fraction of 15 / 60 =
            // 0.25.
            elapsedSeconds = 60 - (int) (millisUntilFinished / 1000);
            listener.onRecordProgress(elapsedSeconds, (float) elapsedSeconds / 60);
        }

        @Override
        public void onFinish() {
            // Posts to the main thread, where elapsedSeconds is forced to 60 so a full-length take
            // reports 60 rather than the last tick's value.
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    elapsedSeconds = 60;
                    stopRecording();
                }
            });
        }
    }

    /**
     * Recorder and timer are set to null so the next startRecording builds new ones. Errors are
     * reported to the listener.
     */
    private void finishRecording() {
        // 停止录制并释放录音资源，结果在主线程回调
        final AudioRecorder finishingRecorder = recorder;
        final RecordTimer finishingTimer = timer;
        // Local copies let the IO work use this recorder and timer while the fields are cleared at
        // once, so the next startRecording builds new ones and a repeated stopRecording takes the
        // error path.
        recorder = null;
        timer = null;
        AudioSession.release();
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Runs on an IO thread; the path is emitted only after stop, release and the timer
                // cancel have returned.
                finishingRecorder.stop(0);
                finishingRecorder.release();
                finishingTimer.cancel();
                subscriber.onNext(recordFile.getAbsolutePath());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String path) {
                        if (listener != null) {
                            // Uses the current time, elapsedSeconds as read when the result
                            // reaches the main thread, and the emitted path.
                            listener.onRecordFinished(new AudioBean(System.currentTimeMillis(),
                                    elapsedSeconds, path));
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onRecordError(e);
                        }
                    }
                });

    }

    /**
     * Returns false when nothing is recording, otherwise clears the flag and returns true; it does
     * not call finishRecording.
     */
    boolean cancelRecording() {
        if (!recording.get()) {
            return false;
        }
        recording.set(false);
        return true;
    }
}
