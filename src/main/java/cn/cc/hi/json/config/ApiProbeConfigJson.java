/*
 * Holds the det_urls string list behind a getter and a setter. The list stays null when the key is
 * absent.
 */
package cn.cc.hi.json.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiProbeConfigJson {

    @SerializedName("det_urls")
    private List<String> detUrls;

    public List<String> getDetUrls() {
        return detUrls;
    }

    public void setDetUrls(List<String> detUrls) {
        this.detUrls = detUrls;
    }
}
