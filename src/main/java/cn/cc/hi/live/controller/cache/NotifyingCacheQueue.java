/*
 * Message queue that also fires its own Listener.onChanged after every offerLast or push, in
 * addition to the base empty-to-non-empty Callback. The offer and insert methods are not
 * overridden, so they do not fire onChanged.
 */
package cn.cc.hi.live.controller.cache;

import cn.cc.hi.live.controller.action.LiveMessage;
import cn.cc.hi.live.controller.action.MessageEvent;

public class NotifyingCacheQueue extends CacheQueue<LiveMessage>
{
    private Listener l;

    @Override
    public void offerLast(LiveMessage t) {
        // Casts to MessageEvent, so offering any other LiveMessage subtype throws
        // ClassCastException.
        this.offerLastAndNotify((MessageEvent) t);
    }

    @Override
    public void push(LiveMessage t) {
        this.pushAndNotify((MessageEvent) t);
    }

    /**
     * Separate from the base setListener(Callback); both can be set at the same time.
     */
    public void setListener(Listener listener) {
        this.l = listener;
    }

    public void offerLastAndNotify(final MessageEvent t) {
        // The base Callback fires first, when the queue was empty, followed by onChanged on every
        // call.
        super.offerLast(t);
        if (this.l != null) {
            this.l.onChanged();
        }
    }

    public void pushAndNotify(final MessageEvent t) {
        super.push(t);
        if (this.l != null) {
            this.l.onChanged();
        }
    }

    public interface Listener
    {
        void onChanged();
    }
}
