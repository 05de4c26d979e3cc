/*
 * Gson model of CDN diagnosis settings, with separate enable and sample values for image, video
 * and api traffic.
 */
package cn.cc.hi.api.abtest.entity;

import com.google.gson.annotations.SerializedName;

public class ABCDNDiagnosis {
    @SerializedName("image")
    public DiagnosisData image;

    @SerializedName("video")
    public DiagnosisData video;

    @SerializedName("api")
    public DiagnosisData api;
}
