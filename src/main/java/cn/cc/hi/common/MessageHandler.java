/*
 * A lazily created, double-checked singleton whose dispatch method receives each message that
 * MessageDispatcher handles.
 */
package cn.cc.hi.common;

import android.os.Message;

public class MessageHandler {
    private static volatile MessageHandler instance;
    public static int MESSAGE_TYPE = 102;

    private MessageHandler(){

    }

    public static MessageHandler getInstance(){

        if(instance == null) {
            synchronized (MessageHandler.class) {
                if (instance == null) {
                    instance = new MessageHandler();
                }
            }
        }
        return instance;
    }

    public void dispatch(Message msg){
    }
}
