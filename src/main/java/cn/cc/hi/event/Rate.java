/*
 * Holds a count per interval; the constructor takes the interval first and the count second.
 */
package cn.cc.hi.event;

public class Rate {
    public int count;
    public long intervalMillis;
    public Rate(long intervalMillis, int count) {
        this.count = count;
        this.intervalMillis = intervalMillis;
    }
}
