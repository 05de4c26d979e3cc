/*
 * Mutable holder for one boolean flag, which is false after the no-arg constructor.
 */
package cn.cc.hi.ui.message.notifypager.state;

/**
 * 一个简单的状态对象
 */
public class FlagState {

    /**
     * 是否开启
     */
    public boolean enabled;

    public FlagState() {
    }

    public FlagState(boolean enabled) {
        this.enabled = enabled;
    }
}
