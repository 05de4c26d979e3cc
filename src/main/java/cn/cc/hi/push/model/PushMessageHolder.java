package cn.cc.hi.push.model;

import cn.cc.hi.push.data.Notify;

/**
 * EventBus event carrying a notification that has just arrived, for the message tab to put on top.
 */
public class PushMessageHolder {
    private final Notify message;

    public PushMessageHolder(Notify message) {
        this.message = message;
    }

    public Notify getMessage() {
        return message;
    }
}
