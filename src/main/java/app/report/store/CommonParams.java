/*
 * Gson data holder for the fields shared by every report, nested under the "common" key of a
 * ReportRecord. Each field is package-private and carries @SerializedName, so the JSON uses the
 * short keys given there rather than the Java names. @Expose only takes effect when the Gson
 * instance is built to exclude unannotated fields. Gson leaves out null fields unless it is
 * configured to serialize nulls, so keys that are never set are absent from the output.
 */
package app.report.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class CommonParams {

    @SerializedName("_uuid")
    @Expose
    String uuid;

    @SerializedName("_appid")
    @Expose
    String appId;

    @SerializedName("_c")
    @Expose
    String channel;
    
    @SerializedName("_m")
    @Expose
    String model;

    @SerializedName("_n")
    @Expose
    String networkType;

    @SerializedName("_msys")
    @Expose
    String osName;

    @SerializedName("_mv")
    @Expose
    String modelVersion;

    @SerializedName("_appv")
    @Expose
    String appVersion; // 应用版本号

    @SerializedName("_pv")
    @Expose
    String protocolVersion;  // reporting协议版本号

    @SerializedName("_puid")
    @Expose
    String userId;

    @SerializedName("_p")
    @Expose
    String platform;

    @SerializedName("_sid")
    @Expose
    String sessionId;

    @SerializedName("_uc")
    @Expose
    String userCategory;

    @SerializedName("_tzone")
    @Expose
    String timeZone;

    /**
     * There are only setters and no getters: values leave this object only through Gson reading
     * the fields reflectively during serialization.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserCategory(String userCategory) {
        this.userCategory = userCategory;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
