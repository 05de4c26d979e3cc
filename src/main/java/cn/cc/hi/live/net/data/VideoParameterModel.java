/*
 * Groups width, height, frame rate and bitrate as plain ints, all 0 by default.
 */
package cn.cc.hi.live.net.data;

public class VideoParameterModel {

    public int width;
    public int height;
    public int fps;
    public int bitrate;
}
