/*
 * Provides a static log method whose body is empty, so calls to it do nothing.
 */
package cn.cc.hi.ui.discoverfriend;

public class Logger {

    public static void log(String str) {
    }
}
