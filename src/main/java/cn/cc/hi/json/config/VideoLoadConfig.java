/*
 * Immutable holder of three boxed integers read from the wifi, 4g and other keys. The key 4g
 * cannot be a Java identifier, so it maps to phoneNet. Each getter returns its stored Integer
 * unchanged, which may be null.
 */
package cn.cc.hi.json.config;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

@Metadata
public final class VideoLoadConfig {
    @SerializedName(value = "wifi")
    private final Integer wifi;
    @SerializedName(value = "4g")
    private final Integer phoneNet;
    @SerializedName(value = "other")
    private final Integer other;

    public VideoLoadConfig(Integer wifi, Integer phoneNet, Integer other) {
        this.wifi = wifi;
        this.phoneNet = phoneNet;
        this.other = other;
    }

    public final Integer getOther() {
        return other;
    }

    public final Integer getPhoneNet() {
        return phoneNet;
    }

    public final Integer getWifi() {
        return wifi;
    }

}
