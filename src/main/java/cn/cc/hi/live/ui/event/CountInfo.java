/*
 * Mutable holder for one int, set by the constructor and publicly writable afterwards.
 */
package cn.cc.hi.live.ui.event;

public class CountInfo {
    public int value;

    public CountInfo(int value) {
        this.value = value;
    }
}
