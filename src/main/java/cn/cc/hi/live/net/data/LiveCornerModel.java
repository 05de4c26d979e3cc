/*
 * An on flag paired with an image URL.
 */
package cn.cc.hi.live.net.data;

public class LiveCornerModel {
    public boolean on;
    public String img_url;
}
