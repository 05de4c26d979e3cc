/*
 * Gson model holding one integer enable flag and one integer sample value.
 */
package cn.cc.hi.api.abtest.entity;

import com.google.gson.annotations.SerializedName;

public class DiagnosisData {
    @SerializedName("enable")
    public int enable;
    @SerializedName("sample")
    public int sample;
}
