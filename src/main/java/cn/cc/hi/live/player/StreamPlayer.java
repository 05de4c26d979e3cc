/*
 * Abstract contract for a live stream player: log in to a room, play a stream into a view, stop,
 * log out and react to a closed stream.
 */
package cn.cc.hi.live.player;

import android.view.View;

import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;

public abstract class StreamPlayer {


    public abstract void loginRoom2(String roomId, String pass, IZegoLoginCompletionCallback callback) ;

    public abstract void startPlaying(String streamId, View view, String ccRtmp) ;

    public abstract void stopPlaying() ;

    public abstract void logout() ;

    public abstract void onStreamClosed(String closeStreamId);

}
