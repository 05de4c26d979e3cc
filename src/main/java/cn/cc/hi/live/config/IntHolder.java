/*
 * Holds one mutable int in a public field, so a single value can be shared and changed by
 * reference.
 */
package cn.cc.hi.live.config;

public class IntHolder {
    public int value;
}
