/*
 * FIFO-style queue of live messages on a LinkedList, with adds at either end or at an index. A
 * weakly held Callback is told when an add turns an empty queue into a non-empty one. Consumers
 * drain the queue with poll until it returns null.
 */
package cn.cc.hi.live.controller.cache;

import cn.cc.hi.live.controller.action.LiveMessage;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class CacheQueue<T extends LiveMessage>
{
    /**
     * Held weakly, so the queue does not keep its listener alive. A collected listener is simply
     * skipped.
     */
    private WeakReference<Callback> listener;
    protected LinkedList<T> items;

    public void setListener(Callback iCallback) {
        listener = new WeakReference<Callback>(iCallback);
    }

    public CacheQueue() {
        this.items = new LinkedList<T>();
    }

    /**
     * Returns null when the queue is empty.
     */
    public T poll() {
        return this.items.pollFirst();
    }

    public int size() {
        return this.items.size();
    }

    /**
     * The index must be between 0 and size inclusive, otherwise LinkedList throws
     * IndexOutOfBoundsException. Like every add method here, it notifies only when the size
     * becomes exactly 1.
     */
    public void insert(int index, T t) {
        this.items.add(index, t);
        if (this.items.size() == 1 && this.listener != null) {
            final Callback callback = this.listener.get();
            if (callback != null) {
                callback.onItemAvailable();
            }
        }
    }

    public void offer(final T t) {
        this.items.add(t);
        if (this.items.size() == 1 && this.listener != null) {
            final Callback callback = this.listener.get();
            if (callback != null) {
                callback.onItemAvailable();
            }
        }
    }

    public void offerLast(final T t) {
        this.items.addLast(t);
        if (this.items.size() == 1 && this.listener != null) {
            final Callback callback = this.listener.get();
            if (callback != null) {
                callback.onItemAvailable();
            }
        }
    }

    /**
     * Adds to the front, so the pushed item is the next one poll returns.
     */
    public void push(T t) {
        this.items.add(0, t);
        if (this.items.size() == 1 && this.listener != null) {
            final Callback callback = this.listener.get();
            if (callback != null) {
                callback.onItemAvailable();
            }
        }
    }

    /**
     * Does not notify the listener.
     */
    public void clear() {
        this.items.clear();
    }

    public interface Callback
    {
        void onItemAvailable();
    }
}
