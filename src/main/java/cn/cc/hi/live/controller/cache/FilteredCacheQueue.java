/*
 * Queue whose offerLast skips any item that accepts returns true for, and which runs onPolled on
 * each non-null item poll removes. Subclasses use these two hooks to absorb items and to track
 * what has left the queue.
 */
package cn.cc.hi.live.controller.cache;

import cn.cc.hi.live.controller.action.LiveMessage;

public abstract class FilteredCacheQueue<T extends LiveMessage> extends CacheQueue<T>
{
    @Override
    public void offerLast(T t) {
        if (!this.accepts(t)) {
            super.offerLast(t);
        }
    }

    @Override
    public T poll() {
        final T t = super.poll();
        if (t != null) {
            this.onPolled(t);
        }
        return t;
    }

    protected abstract boolean accepts(T item);

    protected abstract void onPolled(T item);
}
