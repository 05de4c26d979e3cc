package cn.cc.hi.push.handler;

import cn.cc.hi.push.data.Notify;
import cn.cc.hi.push.notify.NotifyDao;
import cn.cc.push.PushThreadHolder;

/**
 * Writes back a notification the user acted on: its new info (e.g. the follow state) and its read
 * mark, on the push thread.
 */
public class PushDispatcher {

    public static void dispatchMessage(final Notify notify) {
        PushThreadHolder.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (notify.newInfo != null) {
                    NotifyDao.updateNotifyNewField(notify.owner, notify.id, notify.time, notify.newInfo);
                }
                NotifyDao.markNotifyRead(notify.owner, notify.id, notify.time);
            }
        });
    }
}
