/*
 * Gson model for one on/off setting read from the "enable" key.
 */
package cn.cc.hi.api.abtest;

import com.google.gson.annotations.SerializedName;

/**
 * 功能开关
 *
 */
public final class FeatureSwitch {

    @SerializedName("enable")
    public boolean enable;

}
