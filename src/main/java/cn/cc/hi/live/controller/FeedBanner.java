/*
 * Holds one feed banner read from a fastjson object: its target link, image link and slot
 * position.
 */
package cn.cc.hi.live.controller;

import com.alibaba.fastjson.JSONObject;

public class FeedBanner {

    //跳转链接
    public String url;
    //图片链接
    public String imageUrl;
    //Banner位置
    public int position;

    public FeedBanner(JSONObject b) {
        // A null object leaves both links null and position 0.
        if(b == null) {
            return;
        }

        this.url = b.getString("url");
        this.imageUrl = b.getString("img");
        this.position = b.getIntValue("position");
    }
}
