package cn.cc.hi.json.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * CDN probe settings from /config/get_cdn_detect_info: the URLs to probe.
 */
public class CDNProbeConfigJson {

    @SerializedName("det_urls")
    private List<String> urls;

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
