package cn.cc.hi.push.callback;

import cn.cc.hi.push.data.NotifyData;

/**
 * Told how a chat message registered with PushSessionStore.register fares: onAck when the server
 * answered the send (review 0 sent, 2 failed), onRead when the message is read.
 */
public interface PushListener {
    void onRead(long ack, NotifyData message);

    void onAck(long ack, NotifyData message);
}
