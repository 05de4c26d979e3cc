/*
 * Mutable holder for one boolean flag, given at construction.
 */
package cn.cc.hi.event;

public class Enabled {
    public boolean enabled;
    public Enabled(boolean enabled) {
        this.enabled = enabled;
    }
}
