package cn.cc.hi.feature.splash.net.ad.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description: 自有广告的信息（开屏）
 */

public class SelfAdSplashInfo implements Serializable {

    /**
     * 开屏展示时长
     */
    @SerializedName(value = "dur")
    public int duration;

    /**
     * 自有广告（开屏）
     */
    @SerializedName(value = "home_splash")
    public SelfAdSplashDataBean data;

    /**
     * 广告回调
     */
    @SerializedName(value = "callback")
    public String callback;

    /**
     * 广告类型，3 为自有广告
     */
    @SerializedName(value = "sdk_mode")
    public int sdk_mode;

}
