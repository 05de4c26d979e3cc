/*
 * Wraps one int type code in a mutable object set by the constructor.
 */
package cn.cc.hi.live.ui.event;

public class GiftType {
    public int type;

    public GiftType(int type) {
        this.type = type;
    }
}
