/*
 * Static hooks that accept calls and arguments but do nothing; a null Boolean passed to start
 * selects the boxed overload.
 */
package cn.cc.hi.debug;

/**
 * 所有方法均为空实现。
 */
public class NoOpLogger {
    public static void init() { }
    public static void start() { }
    public static void start(Boolean enable) { }
    public static void start(boolean enable) { }
    public static void logResult(boolean result) { }
    public static void logClick() { }
    public static void logShown() { }
}
