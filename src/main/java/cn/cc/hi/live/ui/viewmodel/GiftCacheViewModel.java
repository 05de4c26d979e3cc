/*
 * Hands gifts taken from the room's shared gift cache to two display slots, current and pending,
 * plus a separate lucky-gift slot, all as LiveData that the gift views observe. bindCache must run
 * before any callback arrives, since every handler reads the giftCache field it sets. The cache
 * calls onItemAvailable or onGiftAdded as gifts come in, and uses needsGift and accept for lucky
 * gifts. When a small-gift animation ends, the finished gift is forgotten in the cache and the
 * next one is polled into whichever slot that view was showing.
 */
package cn.cc.hi.live.ui.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.controller.action.GiftAction;
import cn.cc.hi.live.controller.action.LuckGiftAction;
import cn.cc.hi.live.controller.cache.CacheQueue;
import cn.cc.hi.live.controller.cache.GiftCache;
import cn.cc.hi.live.ui.views.ViewLiveLuckySmallGift;
import cn.cc.hi.live.ui.views.ViewLiveSmallGift;

public class GiftCacheViewModel extends ViewModel implements CacheQueue.Callback, GiftCache.LuckGiftSink
        , GiftCache.Listener, ViewLiveLuckySmallGift.OnLuckGiftShowFinishListener
        , ViewLiveSmallGift.OnGiftShowFinishListener {

    private MutableLiveData<GiftAction> currentGiftLive = new MutableLiveData<>();
    private MutableLiveData<GiftAction> pendingGiftLive = new MutableLiveData<>();

    private MutableLiveData<LuckGiftAction> luckyGiftLive = new MutableLiveData<>();

    private GiftCache giftCache;

    public MutableLiveData<GiftAction> getCurrentGiftLive() {
        return currentGiftLive;
    }

    public MutableLiveData<GiftAction> getPendingGiftLive() {
        return pendingGiftLive;
    }

    public MutableLiveData<LuckGiftAction> getLuckyGiftLive() {
        return luckyGiftLive;
    }

    public void bindCache() {
        giftCache = RoomSocketController.getInstance().getGiftQueue();
        // The casts choose each setListener overload in turn, so this object is registered both as
        // the CacheQueue callback and as the GiftCache listener.
        giftCache.setListener((CacheQueue.Callback) this);
        giftCache.setListener((GiftCache.Listener) this);
        giftCache.setSink(this);
    }

    @Override
    public void onGiftShowFinish(ViewLiveSmallGift giftView) {
        GiftAction action = giftView.getGiftAction();
        // forget runs before poll, so the finished action is dropped from the cache before the
        // next one is taken.
        giftCache.forget(action);

        GiftAction next = giftCache.poll();

        // An identity comparison tells which slot the finished view held: a match refills the
        // current slot and anything else refills the pending slot, and a null next leaves that
        // slot empty.
        if (action == currentGiftLive.getValue()) {
            // 当前的video废了，需要得到替补
            if (next != null) {
                currentGiftLive.setValue(next);
            } else {
                currentGiftLive.setValue(null);
            }
        } else {
            if (next != null) {
                pendingGiftLive.setValue(next);
            } else {
                pendingGiftLive.setValue(null);
            }
        }
    }

    @Override
    public void onItemAvailable() {
        // Fills the current slot first, then the pending one; if both are occupied nothing is
        // polled, and the item waits for onGiftShowFinish to take it.
        if (currentGiftLive.getValue() == null) {
            currentGiftLive.setValue(giftCache.poll());
        } else if (pendingGiftLive.getValue() == null) {
            pendingGiftLive.setValue(giftCache.poll());
        }
    }

    public void clearGiftLive() {
        currentGiftLive.setValue(null);
        pendingGiftLive.setValue(null);
    }

    @Override
    public void onGiftAdded(GiftAction action) {
        // An action identical to the current one is set again so that observers re-render it; any
        // other action overwrites the pending slot directly, without going through poll.
        if (action == currentGiftLive.getValue()) {
            // 这里强制刷新下
            currentGiftLive.setValue(action);
        } else {
            pendingGiftLive.setValue(action);
        }
    }

    @Override
    public void onLuckGiftShowFinish(ViewLiveLuckySmallGift luckySmallGift) {
        Log.d("GiftCache", "onLuckGiftShowFinish");
        // The slot is emptied first and is filled again only if the cache yields another lucky
        // gift, so needsGift reports false once the queue runs dry.
        luckyGiftLive.setValue(null);
        LuckGiftAction giftInfo = giftCache.pollLuckGift();
        if (giftInfo != null) {
            luckyGiftLive.setValue(giftInfo);
        }
    }

    @Override
    public boolean needsGift() {
        // True only while a lucky gift is in the slot.
        return luckyGiftLive.getValue() != null;
    }

    @Override
    public void accept(LuckGiftAction giftInfo) {
        Log.d("GiftCache", "onNewGiftSend");
        if (giftInfo == null) return;
        // A new lucky gift is shown at once only when the slot is empty; otherwise this method
        // leaves it unused.
        if (luckyGiftLive.getValue() == null) {
            luckyGiftLive.setValue(giftInfo);
        }
    }
}
