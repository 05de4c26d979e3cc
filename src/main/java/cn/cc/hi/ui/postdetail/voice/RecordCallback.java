package cn.cc.hi.ui.postdetail.voice;

import cn.cc.hi.data.media.AudioBean;

/**
 * Implemented by VoiceRecordView. VoiceRecordManager keeps only the latest callback passed to
 * startRecording.
 */
public interface RecordCallback {

    /**
     * 录制进度回调
     * @param elapsed 已录制的时长，单位：秒
     * @param fraction 录制进度，[0.0, 1.0]
     */
    void onRecordProgress(int elapsed, float fraction);

    /**
     * 录制出错回调
     * @param e 错误信息
     */
    void onRecordError(Throwable e);

    /**
     * 录制完成回调，时间到或手动停止录制触发
     * @param audioBean 录制音频，包含地址，时长，创建时间
     */
    void onRecordFinished(AudioBean audioBean);
}
