/*
 * Game entry readable by both Gson and fastjson; each pair of annotations maps game_id to id and
 * banner to icon, so keep the pairs in step when renaming.
 */
package cn.cc.hi.live.net.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

public class GameInfo {
    @SerializedName(value = "game_id")
    @JSONField(name = "game_id")
    public long id;
    public String name;
    @SerializedName(value = "banner")
    @JSONField(name = "banner")
    public String icon;
}
