/*
 * Load callback that forwards each result to an optional next callback. attachTo starts the load
 * with itself as the callback. Call setNext before attachTo, because a load may complete
 * synchronously; LuckGiftAction does when it has no URLs.
 */
package cn.cc.hi.live.controller.cache;

import cn.cc.hi.live.controller.action.Loadable;

public class ChainedListener implements Loadable.LoadCallback
{
    private Loadable.LoadCallback next;

    public void attachTo(Loadable loadable) {
        loadable.load(this);
    }

    public void setNext(Loadable.LoadCallback loadCallback) {
        this.next = loadCallback;
    }

    @Override
    public void onLoaded(Loadable loadable, boolean b) {
        if (this.next != null) {
            this.next.onLoaded(loadable, b);
        }
    }
}
