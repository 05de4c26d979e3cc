/*
 * Parses the xiaomi_sdk and splash JSON objects into two nested holders. The first carries an
 * enable flag, a long timeout, an integer cta_color_change and an integer limit. The second
 * carries only an enable flag. Either holder stays null when its key is absent.
 */
package cn.cc.hi.json.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdConfigResult implements Serializable {

    @SerializedName(value = "xiaomi_sdk")
    public MiFeedAdConfig mMiFeedAdConfig;

    @SerializedName(value = "splash")
    public SelfSplashConfig mSelfSplashConfig;

    public static class MiFeedAdConfig{

        @SerializedName(value = "enable")
        public boolean enable;

        @SerializedName(value = "timeout")
        public long timeout;

        @SerializedName(value = "cta_color_change")
        public int ctaColorChange;

        @SerializedName(value = "limit")
        public int limit;

    }

    public static class SelfSplashConfig{

        @SerializedName(value = "enable")
        public boolean enable;
    }
}
