/*
 * Pairs an overall success flag with one collected network monitoring result.
 */
package cn.cc.hi.data.monitor;

public class JSNetMonitorData {
    public boolean isSuccess;
    public NetMonitorData netMonitorData;
}
