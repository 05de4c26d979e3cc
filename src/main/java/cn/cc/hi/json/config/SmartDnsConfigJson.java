/*
 * Holds DNS settings: a backoff integer, a dns string list, and three host tables for api, video
 * and img. Each table is a list of maps from a string key to a list of strings.
 */
package cn.cc.hi.json.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class SmartDnsConfigJson {

    /**
     * DNS重试系数
     */
    @SerializedName(value = "backoff")
    public int backoff;

    /**
     * IP地址列表
     */
    @SerializedName(value = "dns")
    public List<String> dns;

    /**
     * 接口域名列表
     */
    @SerializedName(value = "api")
    public List<HashMap<String, List<String>>> apiHostList;

    /**
     * 视频域名列表
     */
    @SerializedName(value = "video")
    public List<HashMap<String, List<String>>> videoHostList;

    /**
     * 图片域名列表
     */
    @SerializedName(value = "img")
    public List<HashMap<String, List<String>>> imageHostList;

    /**
     * The key contains a hyphen, which a Java field name cannot, so the annotation is required to
     * map it.
     */
    @SerializedName("diagnosis-video")
    public boolean diagnosisVideo;
}
