package cn.cc.location.widget.observer;

/**
 * Base class with no-op callbacks, so subclasses override only the notifications they need.
 */
public class DataObserver {
    public void onChanged() {
        // Do nothing
    }

    public void onItemChanged(int pos) {
        // do nothing

    }
}
