/*
 * Holds the result of probing one URL: the DNS step (resolved IPs, its timing and error, the local
 * IP) plus a list of per-server checks, each with its own connect and first-packet timings and
 * errors. Probe code fills it through setters. The Gson annotations give the JSON key names, and
 * buildData produces a map with the same keys for reporting. CheckInfo entries are appended to
 * checkInfos in probe order, one per server tried.
 */
package cn.cc.hi.util.cndprobe.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * Http探测数据结构
 */
public class CDNProbeData {

    /**
     * Keeps the URL as given to the probe, before its host is replaced by an IP; the rewrite reads
     * this value but never changes it.
     */
    @SerializedName("detect_url")
    private String url;

    /**
     * Copy of the probed URL with its host replaced by ip:port, rewritten on each probe round. It
     * has no SerializedName, so Gson uses the field name, and buildData leaves it out.
     */
    private String sourceUrl;

    /**
     * Original host name, copied from the config on each rewrite.
     */
    private String host;

    @SerializedName("ip_list")
    private List<String> ipList;

    /**
     * Left out of both buildData and toString.
     */
    private boolean isSuccess = false;

    /**
     * ip解析耗时
     */
    @SerializedName("dns_resolve_time")
    private int ipProbeTime;

    /**
     * ip解析异常
     */
    @SerializedName("dns_resolve_exception")
    private String dnsResolveException;

    @SerializedName("self_ip")
    private String localIP;

    /**
     * Stays null until a probe adds its first check; buildData drops it when it is null or empty.
     */
    @SerializedName("check_infos")
    private List<CheckInfo> checkInfos;

    /**
     * 文件大小
     */
    @SerializedName("file_size")
    private long fileSize;

    /**
     * transient, so Gson neither writes nor reads it; it only carries the caller's force flag in
     * memory.
     */
    private transient boolean isForceDetect = false;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getIpProbeTime() {
        return ipProbeTime;
    }

    public void setIpProbeTime(int ipProbeTime) {
        this.ipProbeTime = ipProbeTime;
    }

    public String getLocalIP() {
        return localIP;
    }

    public void setLocalIP(String localIP) {
        this.localIP = localIP;
    }

    public List<String> getIpList() {
        return ipList;
    }

    public void setIpList(List<String> ipList) {
        this.ipList = ipList;
    }

    public String getDnsResolveException() {
        return dnsResolveException;
    }

    public void setDnsResolveException(String dnsResolveException) {
        this.dnsResolveException = dnsResolveException;
    }

    public List<CheckInfo> getCheckInfos() {
        return checkInfos;
    }

    public void setCheckInfos(List<CheckInfo> checkInfos) {
        this.checkInfos = checkInfos;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Builds the report map by hand, using the same keys as the Gson names. dns_resolve_exception
     * is added only when non-empty, and check_infos only when it has at least one entry; file
     * size, source URL, host and success flag are never included. Example: a probe whose DNS step
     * failed before any check yields detect_url, dns_resolve_time (0), dns_resolve_exception,
     * ip_list and self_ip.
     */
    public HashMap<String, Object> buildData() {
        HashMap<String, Object> data = new HashMap();
        data.put("detect_url", url);
        data.put("dns_resolve_time", ipProbeTime);
        if (!TextUtils.isEmpty(dnsResolveException)) {
            data.put("dns_resolve_exception", dnsResolveException);
        }
        data.put("ip_list", ipList);
        data.put("self_ip", localIP);
        if (checkInfos != null && checkInfos.size() > 0) {
            data.put("check_infos", checkInfos);
        }
        return data;
    }

    public boolean isForceDetect() {
        return isForceDetect;
    }

    public void setForceDetect(boolean forceDetect) {
        isForceDetect = forceDetect;
    }

    /**
     * Leaves out checkInfos, fileSize and the success and force flags.
     */
    @Override
    public String toString() {
        return "CDNProbeData{" +
                "url='" + url + '\'' +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", host='" + host + '\'' +
                ", ipList=" + ipList +
                ", ipProbeTime=" + ipProbeTime +
                ", dnsResolveException='" + dnsResolveException + '\'' +
                ", localIP='" + localIP + '\'' +
                '}';
    }

    /**
     * One check against one server address. Times are milliseconds measured by the probe code, and
     * the exception fields hold messages, not exception objects.
     */
    public static class CheckInfo {

        @SerializedName("connection_time")
        private int connectTime;

        @SerializedName("first_packet_time")
        private int readFirstPacketTime;

        /**
         * Written only through setFirstPacketConnectTime, and it has no getter, so JSON
         * serialization is its only reader.
         */
        @SerializedName("first_packet_connect_time")
        private int readFirstPacketConnectTime;

        @SerializedName("first_packet_exception")
        private String firstPacketException;

        @SerializedName("detect_ip")
        private String serverIP;

        @SerializedName("connection_exception")
        private String connectionException;

        /**
         * True for the request sent to the original URL, false for requests aimed at a chosen IP.
         */
        @SerializedName("is_origin_source")
        private boolean isOriginSource;

        public CheckInfo() {
        }

        public int getConnectTime() {
            return connectTime;
        }

        public void setConnectTime(int connectTime) {
            this.connectTime = connectTime;
        }

        public int getReadFirstPacketTime() {
            return readFirstPacketTime;
        }

        public void setReadFirstPacketTime(int readFirstPacketTime) {
            this.readFirstPacketTime = readFirstPacketTime;
        }

        public String getFirstPacketException() {
            return firstPacketException;
        }

        public void setFirstPacketException(String firstPacketException) {
            this.firstPacketException = firstPacketException;
        }

        public String getServerIP() {
            return serverIP;
        }

        public void setServerIP(String serverIP) {
            this.serverIP = serverIP;
        }

        public String getConnectionException() {
            return connectionException;
        }

        public void setConnectionException(String connectionException) {
            this.connectionException = connectionException;
        }

        public boolean isOriginSource() {
            return isOriginSource;
        }

        public void setOriginSource(boolean originSource) {
            isOriginSource = originSource;
        }

        @Override
        public String toString() {
            return "CheckInfo{" +
                    "connectTime=" + connectTime +
                    ", readFirstPacketTime=" + readFirstPacketTime +
                    ", firstPacketException='" + firstPacketException + '\'' +
                    ", serverIP='" + serverIP + '\'' +
                    ", connectionException='" + connectionException + '\'' +
                    '}';
        }

        /**
         * Takes the elapsed time as a long and narrows it to int, so a value above
         * Integer.MAX_VALUE milliseconds would wrap.
         */
        public void setFirstPacketConnectTime(long l) {
            this.readFirstPacketConnectTime = (int) l;
        }
    }
}
