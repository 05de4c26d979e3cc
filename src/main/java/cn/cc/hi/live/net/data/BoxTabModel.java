/*
 * Plain data holder for one tab: id, name, page URL, icon URL and background color.
 */
package cn.cc.hi.live.net.data;

public class BoxTabModel {
    public long tab_id;
    public String tab_name;
    public String tab_url;
    public String tab_icon_url;
    public String tab_bg_color;
}
