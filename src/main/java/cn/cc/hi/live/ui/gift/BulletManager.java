/*
 * Moves messages from the room socket's game queue into a set of bullet views, one message per
 * call. A queue change fills an idle view first, or else the first view that still accepts a
 * bullet. A view that later becomes free asks for its next message through onCanPushNext. Each
 * push carries a display delay that shrinks as the queue grows. register must run before any
 * message flows, because both callbacks return early while the queue is null.
 */
package cn.cc.hi.live.ui.gift;

import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.controller.action.MessageEvent;
import cn.cc.hi.live.controller.cache.NotifyingCacheQueue;

import java.util.LinkedList;

public class BulletManager implements NotifyingCacheQueue.Listener, BulletView.CanPushNextListener {

    private final boolean isAnchor;

    /**
     * Null until register runs; both callbacks check it before polling.
     */
    private NotifyingCacheQueue bulletController;

    /**
     * Kept in insertion order, so earlier views are preferred when a target is chosen.
     */
    private LinkedList<BulletView> bullets = new LinkedList<>();

    public BulletManager(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public void addBullet(BulletView view) {
        view.setup(isAnchor);
        view.setOnCanPushNextBulletListener(this);
        bullets.add(view);
    }

    public void register() {
        bulletController = RoomSocketController.getInstance().getGameQueue();
        bulletController.setListener(this);
    }

    // 消息更新
    @Override
    public void onChanged() {
        if (bulletController == null || bulletController.size() == 0) return;
        int size = bulletController.size();
        // The size is read before polling, e.g. 25 queued gives 7020 - 2500 = 4520 ms.
        long delay = calcDelay(size);

        // Idle views take priority over busy ones, and only the first match gets a message.
        for (BulletView item : bullets) {
            if (!item.isHasBulletShow()) {
                MessageEvent message = (MessageEvent) bulletController.poll();
                item.pushBullet(message, delay);
                return;
            }
        }
        for (BulletView item : bullets) {
            if (item.isCanPushBullet()) {
                MessageEvent message = (MessageEvent) bulletController.poll();
                item.pushBullet(message, delay);
                return;
            }
        }
        // 剩下的交给onCanPush
    }

    @Override
    public void onCanPushNext(BulletView view) {
        if (bulletController == null) return;
        // Unlike onChanged, the size is read after polling, so the delay reflects what remains in
        // the queue.
        MessageEvent message = (MessageEvent) bulletController.poll();
        if (message == null) return;
        int size = bulletController.size();
        long delay = calcDelay(size);
        view.pushBullet(message, delay);
    }

    /**
     * Below 20 queued the delay is a flat 7000 ms; from 20 on it falls by 100 ms per item (20
     * gives 5020, 50 gives 2020) and stays at 2000 from 51 on.
     */
    private long calcDelay(int size) {
        if (size < 20) {
            return 7000;
        } else {
            long delay = 7020 - 100 * size;
            return (delay < 2000) ? 2000 : delay;
        }
    }
}
