/*
 * One banner entry with an image, a url, an id, mid and ct; TYPE_H5 (1) and TYPE_SCHEME (2) name
 * the values of type.
 */
package cn.cc.hi.live.net.data;

public class LiveBannerItemModel {

    public static final int TYPE_H5 = 1;
    public static final int TYPE_SCHEME = 2;

    public int id;
    public int type;
    public long mid;
    public String url;
    public String image;
    public long ct;
}
