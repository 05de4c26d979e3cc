/*
 * Holds one public long millisecond value, set by the constructor.
 */
package cn.cc.hi.event;

public class Millis {
    public long millis;
    public Millis(long millis) {
        this.millis = millis;
    }
}
