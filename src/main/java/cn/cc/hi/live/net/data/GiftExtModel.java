/*
 * Extra display images and a click URL for one gift, plus is_del, ct and ut values.
 */
package cn.cc.hi.live.net.data;

public class GiftExtModel {
    public String gift_id;
    public String bg_bubble_url;
    public String corner_url;
    public String bg_url;
    public String click_url;
    public int is_del;
    public long ct;
    public long ut;
}
