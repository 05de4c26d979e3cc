package cn.cc.hi.feature.splash.net.ad.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description : 自有广告（开屏）配置json
 */

public class SelfAdSplashConfig implements Serializable {

    /**
     * 广告回调
     */
    @SerializedName(value = "callback")
    public String callback;

    /**
     * 热启动后台时长
     */
    @SerializedName(value = "hot_background_time")
    public long hot_background_time;

    /**
     * 超时控制时长
     */
    @SerializedName(value = "timeout")
    public long timeout;

}
