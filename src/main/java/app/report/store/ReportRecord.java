/*
 * Gson data holder for one report: the shared CommonParams under "common", plus the per-event
 * fields and an attribute map, with the JSON keys set by @SerializedName.
 */
package app.report.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 结构: 公共参数 + 自定义参数
 * {"common":{"_uuid":"ui","_appid":"a","_c":"c","_m":"m",.. }, "event":"signup","label":"button","du":"120"}
 */
public final class ReportRecord {

    // 公共参数

    @SerializedName("common")
    @Expose
    CommonParams common;

    // 自定义参数

    @SerializedName("event")
    @Expose
    String eventName; // 事件名称

    @SerializedName("label")
    @Expose
    String label; // event label

    @SerializedName("du")
    @Expose
    String duration; // 持续时间

    /**
     * The timestamp is kept as a String, so it is written as a JSON string, not as a number.
     */
    @SerializedName("ts")
    @Expose
    String timestamp;

    /**
     * Serialized as a nested JSON object of string pairs under "attr", and left out when the map
     * is null under default Gson settings.
     */
    @SerializedName("attr")
    @Expose
    Map<String, String> attributes; // 属性

    public void setCommon(CommonParams common) {
        this.common = common;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }
}
