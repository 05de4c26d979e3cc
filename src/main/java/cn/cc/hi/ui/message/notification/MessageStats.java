/*
 * Static hooks for reporting message exposure, clicks and a toggle state, optionally tagged with a
 * source or extra string; every body is empty, so calls have no side effects.
 */
package cn.cc.hi.ui.message.notification;

public class MessageStats {

    public static void reportExposure() {
    }

    public static void reportExposureWithSource(String source) {

    }


    public static void reportClick() {
    }

    public static void reportClickWithSource(String source) {
    }

    public static void reportClickWithExtra(String source, String extra) {
    }

    public static void reportToggle(boolean open) {

    }
}
