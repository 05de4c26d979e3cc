/*
 * Static timing hooks that take a sequence, tag and source, with empty bodies.
 */
package cn.cc.hi.timing;

/**
 * 所有方法均为空实现。
 */
public class TimingLog {
    public static void logStart(long seq, String tag, String source) { }
    public static void logEnd(long seq, String tag, String source) { }
}
