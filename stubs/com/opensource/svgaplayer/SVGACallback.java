// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: playback events
// of an SVGAImageView.
package com.opensource.svgaplayer;

public interface SVGACallback {
    /** Playback was stopped before its end. */
    default void onPause() {
    }

    /** All loops have played. */
    void onFinished();

    /** A loop ended and the next one starts. */
    void onRepeat();

    /** A frame is shown; percentage is the part of the loop played, up to 1. */
    void onStep(int frame, double percentage);
}
