package cn.cc.hi.live.pay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that forwards received broadcasts to a listener.
 * <p>
 * 将收到的广播转发给监听器的广播接收器。
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    /**
     * Called when a broadcast has been received.
     */
    public interface BroadcastListener{
        void onReceived();
    }

    private BroadcastListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is forwarded while listener is null, and the intent's contents are never passed
        // on.
        if(listener!=null){
            listener.onReceived();
        }
    }
}
