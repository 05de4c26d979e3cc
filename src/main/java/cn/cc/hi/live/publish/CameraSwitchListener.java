/*
 * Declares the single callback through which a camera switch is requested.
 */
package cn.cc.hi.live.publish;

public interface CameraSwitchListener {
    void switchCamera2();
}
