/*
 * Mutable holder for a key, a label, and start and end times; the constructor takes the label
 * second.
 */
package cn.cc.hi.event;

public class Attempt {
    public long startTime;
    public long endTime;
    public String key;
    public String label;
    public Attempt(String key, String label, long startTime, long endTime) {
        this.key = key;
        this.startTime = startTime;
        this.endTime = endTime;
        this.label = label;
    }
}
