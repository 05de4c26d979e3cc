/*
 * Contract for a view driven by BulletManager: setup with the anchor flag, report whether it is
 * idle or can still take a bullet, accept a message with a display delay, and call its listener
 * when it is ready for the next one, so the manager decides what comes next.
 */
package cn.cc.hi.live.ui.gift;

import cn.cc.hi.live.controller.action.MessageEvent;
import cn.cc.hi.live.ui.views.OnUserClickedListener;

public interface BulletView {

    void setup(boolean isAnchor);

    boolean isCanPushBullet();

    boolean isHasBulletShow();

    void pushBullet(MessageEvent message, long delay);

    void setOnCanPushNextBulletListener(CanPushNextListener mListener);

    void setOnUserClickedListener(OnUserClickedListener listener);

    void clear();

    /**
     * Bullet可以接收下一条消息时回调
     * 由上层决定推送什么消息
     */
    interface CanPushNextListener {
        void onCanPushNext(BulletView view);
    }
}
