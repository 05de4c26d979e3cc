/*
 * Holds one visibility boolean, assigned from the constructor argument.
 */
package cn.cc.hi.event;

public class Visible {
    public boolean visible;
    public Visible(boolean visible) {
        this.visible = visible;
    }
}
