/*
 * Collects entry-effect events for the room into a first-in, first-out queue that the view drains
 * with pollGift. The constructor registers this object with the room socket controller for state
 * and gift callbacks. Every enqueue posts queueChangedLive with a null value purely as a signal.
 * onStateOperation also publishes the event as the current one, and onStateReset clears both the
 * current event and the queue.
 */
package cn.cc.hi.live.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.controller.action.EnterEffectEvent;
import cn.cc.hi.live.net.data.GiftTopAction;

import java.util.LinkedList;

public class GiftQueueViewModel extends ViewModel implements RoomSocketController.StateListener, RoomSocketController.GiftListener, EnterEffectEvent.EffectCallback {

    // 当前动画事件
    private MutableLiveData<EnterEffectEvent> currentGiftLive = new MutableLiveData<>();
    // 队列变化
    private MutableLiveData<Void> queueChangedLive = new MutableLiveData<>();
    // 动画队列
    private LinkedList<EnterEffectEvent> queue = new LinkedList<>();

    public GiftQueueViewModel() {
        RoomSocketController.getInstance().setStateListener(this);
        RoomSocketController.getInstance().setGiftListener(this);
    }

    /**
     * The value carried is always null, so an emission only means the queue changed and pollGift
     * should be called.
     */
    public MutableLiveData<Void> getQueueChangedLive() {
        return queueChangedLive;
    }

    public MutableLiveData<EnterEffectEvent> getCurrentGiftLive() {
        return currentGiftLive;
    }

    @Override
    public void onStateOperation(EnterEffectEvent action) {
        // 入房动画
        queue.addLast(action);
        queueChangedLive.setValue(null);
        // setValue delivers at once on the main thread, so a later reset is not overwritten.
        currentGiftLive.setValue(action);
    }

    public EnterEffectEvent pollGift() {
        return queue.pollFirst();
    }

    @Override
    public void onStateReset() {
        currentGiftLive.setValue(null);
        queue.clear();
    }

    @Override
    public void onEffectLoaded(EnterEffectEvent event, boolean success) {
        if (success) {
            // 动画预加载好，推动动画
            queue.addLast(event);
            queueChangedLive.setValue(null);
        }
    }

    @Override
    public void onGiftTop(GiftTopAction giftTopAction) {
        if (giftTopAction == null)return;
        // Top-gift notices become entry-effect events that carry the notice's effect and user, so
        // they play through the same queue as entry effects.
        EnterEffectEvent event = new EnterEffectEvent(giftTopAction.sid);
        event.effect = giftTopAction.enter_effect;
        event.user = giftTopAction.user;
        queue.addLast(event);
        queueChangedLive.setValue(null);
    }
}
