/*
 * Holds one activity image config: an image URL, display duration, a start/end window and a click
 * target. Gson fills it through the SerializedName keys, and fromJson reads the same keys by hand,
 * so both must stay in step.
 */
package cn.cc.hi.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityConfigInfo {

    public static final int TYPE_POST = 101;    // 跳转帖子详情
    public static final int TYPE_TOPIC = 102;   // 跳转话题详情
    public static final int TYPE_H5 = 103;  // 跳转H5页面

    /**
     * Holds one of the TYPE_ values above; per the field comments, pid, tid and h5Url carry the
     * matching target.
     */
    @SerializedName("type")
    public int type;

    // 图片地址
    @SerializedName("url_img")
    public String url;

    // 图片展示时间
    @SerializedName("dur")
    public int dur;

    // 结束时间
    @SerializedName("et")
    public long et;

    // 开始时间
    @SerializedName("st")
    public long st;

    // 点击跳转帖子id
    @SerializedName("pid")
    public long pid;

    // 点击跳转话题id
    @SerializedName("tid")
    public long tid;

    // 点击跳转地址
    @SerializedName("url_click")
    public String h5Url;

    /**
     * Missing keys do not throw: optInt and optLong give 0 and optString gives an empty string, so
     * no field ends up null.
     */
    public static ActivityConfigInfo fromJson(JSONObject json) {
        ActivityConfigInfo config = new ActivityConfigInfo();
        config.type = json.optInt("type");
        config.url = json.optString("url_img");
        config.dur = json.optInt("dur");
        config.et = json.optLong("et");
        config.st = json.optLong("st");
        config.pid = json.optLong("pid");
        config.tid = json.optLong("tid");
        config.h5Url = json.optString("url_click");
        return config;
    }

    /**
     * Elements that are not objects or fail to convert are dropped silently, so the list may be
     * shorter than the array; an empty array gives an empty list.
     */
    public static List<ActivityConfigInfo> fromJsonArray(JSONArray array) {
        List<ActivityConfigInfo> configs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                ActivityConfigInfo config = ActivityConfigInfo.fromJson(jsonObject);
                configs.add(config);
            } catch (Exception e) {
            }
        }
        return configs;
    }

}
