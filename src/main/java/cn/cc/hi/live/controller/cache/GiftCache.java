/*
 * Orders gift actions for display and folds repeated combo gifts into one entry. offerGift first
 * trims the queue, then merges a combo gift into a pending (gifts) or already polled (sentGifts)
 * gift with the same comboId. Gifts that are not merged are inserted in descending value order.
 * Polling moves a gift from gifts to sentGifts, and forget drops it from sentGifts. Luck gifts are
 * kept separately in per-comboId lists and handed to a LuckGiftSink.
 */
package cn.cc.hi.live.controller.cache;

import android.util.Log;

import cn.cc.hi.live.controller.action.GiftAction;
import cn.cc.hi.live.controller.action.LuckGiftAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class GiftCache extends FilteredCacheQueue<GiftAction>
{
    /**
     * comboId mapped to a queued gift that has not been polled yet.
     */
    private HashMap<String, GiftAction> gifts;
    /**
     * comboId mapped to a polled gift that can still absorb combo updates until forget is called.
     */
    private HashMap<String, GiftAction> sentGifts;
    /**
     * A LinkedHashMap keeps comboIds in first-insertion order, so pollLuckGift serves the oldest
     * combo first. Putting an existing key again does not move it.
     */
    private Map<String, LinkedList<LuckGiftAction>> luckGifts;
    private Listener l;
    private LuckGiftSink sink;

    public GiftCache() {
        this.gifts = new HashMap<>();
        this.sentGifts = new HashMap<>();
        this.luckGifts = new LinkedHashMap<String, LinkedList<LuckGiftAction>>();
    }

    @Override
    public void offerLast(GiftAction t) {
        // Routes to offerGift, so the base filtered offerLast path is not used for this queue.
        this.offerGift(t);
    }

    @Override
    protected boolean accepts(GiftAction giftAction) {
        return this.tryMerge(giftAction);
    }

    @Override
    protected void onPolled(GiftAction giftAction) {
        this.markSent(giftAction);
    }

    private void mergeGift(GiftAction t, final GiftAction giftAction) {
        // Keeps the larger continuousCount and its value. With a cached count of 3, an update of 5
        // sets 5 and copies the value, while an update of 2 changes nothing.
        if (t.continuousCount < giftAction.continuousCount) {
            t.continuousCount = giftAction.continuousCount;
            t.value = giftAction.value;
        }
    }

    /**
     * Walks combos in insertion order and drops empty lists it passes. It takes the head of the
     * first non-empty list. A list emptied by this call stays in the map until a later call, and
     * the result is null when nothing is queued.
     */
    public LuckGiftAction pollLuckGift() {
        Log.d("GiftCache", "pollLuckGift");
        LuckGiftAction luckGift = null;
        Iterator<Map.Entry<String, LinkedList<LuckGiftAction>>> iterator = this.luckGifts.entrySet().iterator();
        while (iterator.hasNext()) {
            final LinkedList<LuckGiftAction> list = iterator.next().getValue();
            if (list.isEmpty()) {
                iterator.remove();
            } else {
                luckGift = list.pollFirst();
                if (list.size() > 0) {
                    luckGift.hasMore = true;
                } else {
                    luckGift.hasMore = false;
                }
                break;
            }
        }
        return luckGift;
    }

    // Caps the queue at about 300 entries; unmerged gifts are kept in descending order of value.
    public void offerGift(GiftAction t) {
        // Trims from the head, which holds the highest value. The gifts entry is removed only if
        // it still points to the evicted object, because a later gift with the same comboId may
        // have replaced it.
        if (this.items.size() > 300) {
            final GiftAction evicted = this.items.pollFirst();
            if (evicted != null && this.gifts.get(evicted.comboId) == evicted) {
                this.gifts.remove(evicted.comboId);
            }
        }
        // Gives the sink a chance at a luck gift on every offer, even one that then merges.
        this.notifySink();
        if (this.tryMerge(t)) {
            return;
        }
        // Inserts before the first gift with a lower value, so equal values go after existing
        // ones. For example, values 50, 20 plus a new 30 become 50, 30, 20. A gift with no lower
        // item is appended.
        if (this.size() > 0) {
            for (int i = 0; i < this.size(); i++) {
                final GiftAction giftAction = this.items.get(i);
                if (t.value > giftAction.value) {
                    this.insert(i, t);
                    return;
                }
            }
        }
        super.offer(t);
    }

    public void addLuckAction(final LuckGiftAction luckGiftAction) {
        Log.d("GiftCache", "onNewLuckAction");
        LinkedList<LuckGiftAction> list = this.luckGifts.get(luckGiftAction.comboId);
        // The first luck gift for a comboId creates its list.
        if (list == null) {
            list = new LinkedList<LuckGiftAction>();
        }
        list.addLast(luckGiftAction);
        this.luckGifts.put(luckGiftAction.comboId, list);
    }

    // Returns true when a combo gift was merged into one that is pending or already shown.
    protected boolean tryMerge(final GiftAction giftAction) {
        // Only gifts with a continuousCount above 0 merge. sentGifts is checked first, and the
        // listener is told so that a shown gift can update. A merge into a pending gift is silent.
        // Any other gift is registered under its comboId, overwriting an existing entry.
        if (giftAction.continuousCount > 0) {
            GiftAction cached = this.sentGifts.get(giftAction.comboId);
            if (cached != null) {
                this.mergeGift(cached, giftAction);
                if (this.l != null) {
                    this.l.onGiftAdded(cached);
                }
                return true;
            }
            cached = this.gifts.get(giftAction.comboId);
            if (cached != null) {
                this.mergeGift(cached, giftAction);
                return true;
            }
        }
        this.gifts.put(giftAction.comboId, giftAction);
        return false;
    }

    /**
     * From now on, combo updates for this comboId merge into the polled gift and fire the
     * listener.
     */
    protected void markSent(final GiftAction giftAction) {
        this.gifts.remove(giftAction.comboId);
        this.sentGifts.put(giftAction.comboId, giftAction);
        this.notifySink();
    }

    /**
     * After this, the next gift with that comboId is queued afresh instead of merged.
     */
    public void forget(final GiftAction giftAction) {
        this.sentGifts.remove(giftAction.comboId);
        this.notifySink();
    }

    public void setListener(Listener l) {
        this.l = l;
    }

    public void setSink(LuckGiftSink sink) {
        this.sink = sink;
    }

    @Override
    public void clear() {
        super.clear();
        this.gifts.clear();
        if (this.luckGifts != null) {
            this.luckGifts.clear();
        }
    }

    private void notifySink() {
        // Calls accept only when needsGift returns false, and the argument may be null if no luck
        // gift is queued.
        if (this.sink != null && !this.sink.needsGift()) {
            this.sink.accept(this.pollLuckGift());
        }
    }

    public interface Listener
    {
        void onGiftAdded(GiftAction giftAction);
    }

    public interface LuckGiftSink
    {
        boolean needsGift();

        void accept(LuckGiftAction luckGiftAction);
    }
}
