// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: a decoded SVGA
// animation, reduced to its timing (the stand-in player draws none of its pictures).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final int fps;
    private final int frames;

    SVGAVideoEntity(int fps, int frames) {
        this.fps = fps;
        this.frames = frames;
    }

    /** Frames per second. */
    public int getFPS() {
        return fps;
    }

    /** Number of frames of one loop. */
    public int getFrames() {
        return frames;
    }
}
