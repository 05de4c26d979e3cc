/*
 * Holds promo banners read from the activity array of a fastjson object, each with an image and a
 * target page URL.
 */
package cn.cc.hi.live.net.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OpBannerInfo {

    public List<OpBannerItem> opBannerItems = new ArrayList<>();

    public static class OpBannerItem {

        public final String imageUrl;

        public final String h5Url;

        /**
         * Reads banner as the image and url as the page link; missing keys leave null.
         */
        public OpBannerItem(JSONObject jsonObject){
            imageUrl = jsonObject.getString("banner");
            h5Url = jsonObject.getString("url");
        }
    }

    public OpBannerInfo(JSONObject root){
        // root must contain an activity array; items are added in array order.
        JSONArray array = root.getJSONArray("activity");
        for(int i = 0; i < array.size(); i++) {
            opBannerItems.add(new OpBannerItem(array.getJSONObject(i)));
        }
    }
}
