/*
 * Holds a timestamp and a sample count, both set by the constructor.
 */
package cn.cc.hi.event;

public class Sample {
    public long timestamp;
    public int sampleCount;
    public Sample(long timestamp, int sampleCount) {
        this.timestamp = timestamp;
        this.sampleCount = sampleCount;
    }
}
