/*
 * Builds one DNS lookup report. The constructor records host, type, the DoH server address and an
 * uptime start time. Setters add DoH and local DNS results, ping and trace route data. setResult
 * stamps the outcome, elapsed cost and network type. toReportMap flattens everything into a
 * string-keyed map, with empty strings for absent IP lists and trace route.
 */
package cn.cc.hi.common.network.doh.report;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.common.network.doh.DohSettings;
import cn.cc.hi.common.network.doh.Refreshable;

import com.zy.util.JsonUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DnsReportInfo {

    private String host;
    private int type = 0;
    /**
     * Starts at 4, so needPingCheck is true before setResult runs (netType is still 0).
     */
    private int ret = 4;
    private List<String> ipDohList = new LinkedList<>();
    private long ttl = 0;
    private List<String> ipLDnsList = new LinkedList<>();
    private String pageActivity = "";
    private int dohErrCode = 0;
    private String lDnsErrMsg = "";
    private long cost = 0;
    private long pingRet = -1;
    private JSONObject traceRoute = null;
    private long startTime = 0;
    private long netType = 0;

    /**
     * 初始化并记录开始状态
     */
    public DnsReportInfo(String h, int type) {
        host = h;
        this.type = type;
        this.pageActivity = DohSettings.getServerAddress();

        // uptimeMillis is monotonic, so wall-clock changes do not distort cost.
        startTime = SystemClock.uptimeMillis();
    }

    public void setDohData(Refreshable.DohResult data) {
        if (data != null) {
            dohErrCode = data.errCode;
            ttl = data.ttl;
            if (data.ips != null) {
                // Copies the list so later changes to data.ips do not alter the report. A null ips
                // keeps the previous list.
                ipDohList = new LinkedList<String>(data.ips);
            }
        }
    }

    public void setLDnsErrMsg(String data) {
        lDnsErrMsg = data;
    }

    public void setResult(int ret) {
        this.ret = ret;
        // Measured from construction; a second call measures again and overwrites.
        cost = SystemClock.uptimeMillis() - startTime;
        netType = ApiHelper.currentNetworkType();
    }

    public void setLDnsIpList(List<String> ipList) {
        // A null or empty list keeps whatever list was there before.
        if (ipList == null || ipList.isEmpty()) {
            return;
        }
        this.ipLDnsList = new LinkedList<String>(ipList);
    }

    public void setPingRet(int pingRet) {
        this.pingRet = (long) pingRet;
    }

    public void setTraceRoute(JSONObject traceRouteObj) {
        traceRoute = traceRouteObj;
    }


    /**
     * 生成待上报的Map数据
     */
    public Map<String, Object> toReportMap() {
        // Callers must handle null, returned when host is empty.
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(host)) {
            params.put("host", host);
        }
        params.put("ret", ret);
        params.put("ping_ret", pingRet);
        params.put("doh_err_code", dohErrCode);
        params.put("ttl", ttl);
        if (!TextUtils.isEmpty(lDnsErrMsg)) {
            params.put("ldns_err_msg", lDnsErrMsg);
        }
        params.put("page", TextUtils.isEmpty(pageActivity) ? "" : pageActivity);
        params.put("cost", cost);
        params.put("net_st", netType);

        if (traceRoute != null) {
            // trace router
            params.put("trace_route", JsonUtil.toMap(traceRoute));
        } else {
            params.put("trace_route", "");
        }

        //doh ip
        if (ipDohList != null && !ipDohList.isEmpty()) {
            String ipInfo = "";
            for (String ip : ipDohList) {
                if (TextUtils.isEmpty(ipInfo)) {
                    ipInfo += ip;
                    continue;
                }
                ipInfo += "," + ip;
            }
            params.put("doh_ips", ipInfo);
        } else {
            params.put("doh_ips", "");
        }

        //ldns ip
        if (ipLDnsList != null && !ipLDnsList.isEmpty()) {
            String ipInfo = "";
            for (String ip : ipLDnsList) {
                if (TextUtils.isEmpty(ipInfo)) {
                    ipInfo += ip;
                    continue;
                }
                ipInfo += "," + ip;
            }
            params.put("ldns_ips", ipInfo);
        } else {
            params.put("ldns_ips", "");
        }

        return params;
    }

    /**
     * 网络类型为100时，不进行ping上报
     */
    public boolean needPingCheck() {
        // ret 3 with netType 5 gives true. ret 1, or netType 100, gives false.
        return ((2 == this.ret || 3 == this.ret
                || 4 == this.ret) && (100 != this.netType));
    }

    public String getHost() {
        return host;
    }

    public boolean isDohType() {
        // type 1 is DoH and 2 is local DNS; other values are neither.
        return 1 == this.type;
    }

    public boolean isLdnsType() {
        return 2 == this.type;
    }

    public int getRet() {
        return this.ret;
    }
}
