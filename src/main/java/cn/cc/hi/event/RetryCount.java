/*
 * Holds one int retry count, stored without range checks.
 */
package cn.cc.hi.event;

public class RetryCount {
    public int count;
    public RetryCount(int count) {
        this.count = count;
    }
}
