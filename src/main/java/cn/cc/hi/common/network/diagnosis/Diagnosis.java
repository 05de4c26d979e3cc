/*
 * Gson-mapped settings holding one Config each for api, video and image traffic. Each Config has
 * integer sample and enable values read from the same-named JSON keys.
 */
package cn.cc.hi.common.network.diagnosis;

import com.google.gson.annotations.SerializedName;

public class Diagnosis {

    @SerializedName(value = "api")
    public Config api;
    @SerializedName(value = "video")
    public Config video;
    @SerializedName(value = "image")
    public Config image;

    public static class Config {

        @SerializedName(value = "sample")
        public int sample;
        @SerializedName(value = "enable")
        public int enable;

    }
}
