/*
 * Holds one public boolean flag, false until a caller sets it.
 */
package cn.cc.hi.live.ui.event;

public class GiftFlags {

    public boolean visible;
}
