package cn.cc.hi.widget.listener;

/**
 * Told when a press starts on a FrameListenerLayout.
 */
public interface FramePressListener {
    /** @return true to consume the press, so the children do not get it */
    boolean onFramePress();
}
