/*
 * Declares the callback that screenshot detectors call when a screenshot appears.
 */
package cn.cc.hi.live.screenshot;

public interface ScreenshotMonitor {
    interface Listener {
        void onScreenshot();
    }
}
