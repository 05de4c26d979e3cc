/*
 * Provides a static message handler whose body is empty, so calls do nothing.
 */
package cn.cc.hi.ui.me;

public class MeHelper {
    public static void handleMessage(String message) {
    }
}
