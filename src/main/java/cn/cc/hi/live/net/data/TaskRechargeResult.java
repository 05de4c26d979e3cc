/*
 * Holds the outcome of a task recharge as a long delta and a message string.
 */
package cn.cc.hi.live.net.data;

public class TaskRechargeResult {
    public long delta;
    public String msg;
}
