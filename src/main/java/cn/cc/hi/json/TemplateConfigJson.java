/*
 * Maps a JSON object whose banners array holds entries, each with a title string and an items list
 * of strings, using Gson key names.
 */
package cn.cc.hi.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TemplateConfigJson {

    @SerializedName(value = "banners")
    public List<BannerValue> bannerList;

    public static class BannerValue {
        @SerializedName(value = "items")
        public List<String> itemList;

        @SerializedName(value = "title")
        public String title;
    }
}
