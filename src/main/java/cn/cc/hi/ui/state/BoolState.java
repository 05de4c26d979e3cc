package cn.cc.hi.ui.state;

/**
 * Mutable wrapper around one boolean flag, set by the constructor and writable directly.
 */
public class BoolState {
    public boolean enabled;

    public BoolState(boolean enabled) {
        this.enabled = enabled;
    }
}
