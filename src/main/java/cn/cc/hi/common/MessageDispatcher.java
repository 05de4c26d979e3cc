/*
 * A singleton Handler that passes every message first to its listener, if one is set, and then to
 * MessageHandler.dispatch. The no-argument Handler constructor binds it to the Looper of the
 * thread that first calls getInstance, so that thread must have a Looper.
 */
package cn.cc.hi.common;

import android.os.Handler;
import android.os.Message;

public class MessageDispatcher extends Handler {

    private MessageDispatcher(){

    }

    private static class InstanceHolder{
        private static final MessageDispatcher instance = new MessageDispatcher();
    }

    public static MessageDispatcher getInstance(){
        return InstanceHolder.instance;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if(getListener() != null){
            getListener().onMessage(msg);
        }

        MessageHandler.getInstance().dispatch(msg);
    }

    public interface MessageListener{
        void onMessage(Message msg);
    }

    private MessageListener listener;

    public MessageListener getListener() {
        return listener;
    }
}
