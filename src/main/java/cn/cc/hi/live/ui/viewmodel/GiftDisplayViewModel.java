/*
 * Schedules gift animations into two LiveData slots, full-screen and small, and keeps a waiting
 * list ordered by gift value. After register is called, the room socket controller sends each
 * action to onActionRequest. If nothing is showing, the gift is displayed at once; otherwise it is
 * queued. playNext and skipCurrent both move the head of the queue into the slot for its type and
 * clear the other slot, so only one gift is displayed at a time. onActionDone empties everything.
 */
package cn.cc.hi.live.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.controller.action.GiftAction;

import java.util.LinkedList;

// 自定义队列，支持动态优先级
public class GiftDisplayViewModel extends ViewModel implements RoomSocketController.ActionListener {

    private MutableLiveData<GiftAction> fullGiftLive = new MutableLiveData<>();
    private MutableLiveData<GiftAction> smallGiftLive = new MutableLiveData<>();

    private LinkedList<GiftAction> pendingQueue = new LinkedList<>();

    public MutableLiveData<GiftAction> getFullGiftLive() {
        return fullGiftLive;
    }

    public MutableLiveData<GiftAction> getSmallGiftLive() {
        return smallGiftLive;
    }

    private void insertByPriority(LinkedList<GiftAction> q, GiftAction action) {
        // Walks from the head and inserts before the first entry of strictly lower value, so gifts
        // of equal value keep their arrival order. Example: with values [50, 20, 20], a new 30
        // goes to index 1 and a new 20 goes to the end at index 3.
        for (int i = 0; i < q.size(); ++i) {
            GiftAction ac = q.get(i);
            if (action.value > ac.value) {
                q.add(i, action);
                return;
            }
        }
        q.addLast(action);
    }

    public void playNext() {
        dispatchNext();
    }

    private void dispatchNext() {
        // pollFirst gives null on an empty queue, which clears both slots; the null checks avoid
        // notifying observers for a slot that is already empty.
        GiftAction ac = pendingQueue.pollFirst();
        if (ac == null) {
            if (fullGiftLive.getValue() != null) {
                fullGiftLive.setValue(null);
            }
            if (smallGiftLive.getValue() != null) {
                smallGiftLive.setValue(null);
            }
            return;
        }
        // 类型 2 为全屏礼物
        if (ac.giftType == 2) {
            fullGiftLive.setValue(ac);
            smallGiftLive.setValue(null);
        } else {
            smallGiftLive.setValue(ac);
            fullGiftLive.setValue(null);
        }
    }

    public void skipCurrent() {
        dispatchNext();
    }

    public void register() {
        RoomSocketController.getInstance().setActionListener(this);
    }

    @Override
    public void onActionRequest(GiftAction action) {
        // 队列处理
        GiftAction small = smallGiftLive.getValue();
        GiftAction full = fullGiftLive.getValue();
        // Only when both slots are empty is the gift shown straight away; otherwise it waits until
        // playNext or skipCurrent pulls it.
        if (full == null && small == null) {
            if (action.giftType == 2) {
                fullGiftLive.setValue(action);
            } else {
                smallGiftLive.setValue(action);
            }
        } else {
            // 考虑大队列情况
            if (pendingQueue.size() > 100) {
                // Drops the tail, which is the lowest-value waiting gift. The queue size can
                // still reach 101: at 101 one is dropped, then the insert brings it back to 101.
                pendingQueue.pollLast();
            }
            insertByPriority(pendingQueue, action);
        }
    }

    @Override
    public void onActionDone() {
        // The queue is cleared along with both slots, so no waiting gift comes back on the next
        // playNext.
        pendingQueue.clear();
        fullGiftLive.setValue(null);
        smallGiftLive.setValue(null);
    }
}
