/*
 * Pairs the discovery banner and profile entrance entries; being Serializable, it relies on
 * BehaviorData being Serializable too.
 */
package cn.cc.hi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BehaviorConfigBean implements Serializable {
    /**
     * 发现 banner
     */
    @SerializedName("discovery_banner")
    public BehaviorData discoverBanner;
    /**
     * 个人页入口
     */
    @SerializedName("profile_entrance")
    public BehaviorData profileEntrance;
}
