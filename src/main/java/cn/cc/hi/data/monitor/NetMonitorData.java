/*
 * Collects network diagnostics: DNS route traces, API probe results, and CDN probes for video and
 * for images, each under its own JSON key, plus availability flags for the API, video and image
 * categories.
 */
package cn.cc.hi.data.monitor;

import cn.cc.hi.common.network.traceroute.RouteInfo;
import cn.cc.hi.util.cndprobe.bean.CDNProbeData;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetMonitorData {

    @SerializedName("dns_route_info")
    public List<RouteInfo> dnsRouteInfo;

    @SerializedName("api_video_probe")
    public List<ApiProbeData> apiProbeDatas;

    @SerializedName("cdn_probe")
    public List<CDNProbeData> cdnVideoProbeDatas;

    @SerializedName("cdn_img_probe")
    public List<CDNProbeData> cdnImgProbeDatas;

    /**
     * Transient, so both Gson and Java serialization skip it and it never appears in serialized
     * output.
     */
    public transient int apiCount;
    public boolean isApiAvailable;
    public boolean isVideoAvailable;
    public boolean isImgAvailable;

    public static class ApiProbeData{
        @SerializedName("is_success")
        public boolean isSuccess;
        @SerializedName(value = "code",alternate = "false")
        public int code;
        @SerializedName("url")
        public String url;
        @SerializedName("error")
        public String error;
        @SerializedName("cost_time")
        public long costTime;
        /**
         * Transient like apiCount, so it stays out of serialized output while costTime is written.
         */
        public transient long startTime;
    }
}
