/*
 * Abstract publisher for a live stream. A subclass supplies preview, room login, publishing, pause
 * and resume, stop, and listener hooks, while this base keeps the shared state. The owner hands in
 * a LiveData, and subclasses post publish states to it. setVideoParameter pushes fps, bitrate and
 * encode size straight to the engine from ZGManager.sharedInstance(). Camera handling defaults to
 * a no-op switch and a front-facing answer, for subclasses to override.
 */
package cn.cc.hi.live.publish;

import android.util.Log;
import android.view.TextureView;

import androidx.lifecycle.MutableLiveData;

import cn.cc.hi.live.net.data.VideoParameterModel;
import cn.cc.hi.live.pk.PkStreamListener;

import com.zego.common.ZGManager;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;

public abstract class PublishControl implements CameraSwitchListener {
    private final int defaultWidth = 720;
    private final int defaultHeight = 1280;
    private final int lowWidth = 480;
    private final int lowHeight = 640;

    protected boolean autoRestart = true;
    /**
     * Null until setPublishState is called; ZegoPublishControl posts to it from engine callbacks
     * without a null check.
     */
    protected MutableLiveData<Integer> publishState;
    protected int previewWidth = defaultWidth;
    protected int previewHeight = defaultHeight;

    protected boolean autoStart = true;

    public abstract void startPreview2(TextureView textureView);


    public abstract void loginRoom3(String roomId, String roomName, IZegoLoginCompletionCallback callback);

    public abstract void startPublishing2(String roomId,String stream, int flag);

    public void setPublishState(MutableLiveData<Integer> publishState) {
        this.publishState = publishState;
    }


    /**
     * Builds a fresh config from preset 3, overrides only fps, bitrate and encode resolution, and
     * applies it at once. The bitrate is scaled by 1000, so a model bitrate of 1200 is set as
     * 1,200,000.
     */
    public void setVideoParameter(VideoParameterModel videoParameter) {
        Log.d("ZegoPublishControl", "setVideoParameter: fps: " + videoParameter.fps + " bitrate: " + videoParameter.bitrate + " width:" + videoParameter.width + " height:" + videoParameter.height);
        ZegoAvConfig avConfig = new ZegoAvConfig(3);
        avConfig.setVideoFPS(videoParameter.fps);
        avConfig.setVideoBitrate(videoParameter.bitrate * 1000);
        avConfig.setVideoEncodeResolution(videoParameter.width, videoParameter.height);
        ZGManager.sharedInstance().api().setAVConfig(avConfig);
    }

    public abstract void onResume();

    public abstract void onPause();

    public abstract void stop();

    public interface QualityListener{
        void onNetworkQuality(int type,int quality,int netSpeed);
    }

    public abstract void setQualityListener(QualityListener qualityListener);

    public abstract void setPkListener(PkStreamListener pkListener);

    /**
     * The base answer is always true; ZegoPublishControl asks the engine instead.
     */
    public boolean isFrontCamera() {
        return true;
    }

    @Override
    public void switchCamera2() {
    }
}
