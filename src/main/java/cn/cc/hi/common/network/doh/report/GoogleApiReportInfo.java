/*
 * Records one request to a host for reporting. The constructor starts an uptime timer and endTrace
 * stores the elapsed time. setRet marks success and captures the network type. Error setters and
 * setRequestSwitch fill the remaining fields, and toReportMap or print emits them.
 */
package cn.cc.hi.common.network.doh.report;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.cc.hi.api.ApiHelper;

import com.zy.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiReportInfo {

    private String host;
    /**
     * Stays 1, meaning failure, until setRet receives a non-empty list.
     */
    private int ret = 1;
    public int useIpRequest = 0;
    public String errMsg = "";
    public String errIpMsg = "";
    public String errParseMsg = "";
    private long netType = 0;

    public long cost;
    private long timeStart;

    public GoogleApiReportInfo(String host) {
        this.host = host;
        timeStart = SystemClock.uptimeMillis();
    }

    public void endTrace() {
        // cost stays 0 unless this runs before toReportMap.
        cost = SystemClock.uptimeMillis() - timeStart;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setRet(List<Object> ret) {

        if (null != ret && !ret.isEmpty()) {
            this.ret = 0;
        } else {
            this.ret = 1;
        }

        // Network type is captured only here, so it reads 0 in the report if setRet was never
        // called.
        this.netType = ApiHelper.currentNetworkType();
    }

    public void setRequestErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrIPRequestMsg(String errMsg) {
        this.errIpMsg = errMsg;
    }

    public void setParseErrMsg(String errMsg) {
        this.errParseMsg = errMsg;
    }

    public void setRequestSwitch() {
        useIpRequest = 1;
    }

    public String print() {
        return JsonUtil.toJson(toReportMap()).toString();
    }

    public Map<String, Object> toReportMap() {
        // Returns null when host is empty, and print serializes that result.
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(host)) {
            params.put("host", host);
        }
        params.put("ret", ret);
        params.put("cost", cost);
        params.put("switch_ori_request", useIpRequest);
        params.put("err_request_msg", errMsg);
        params.put("err_ip_request_msg", errIpMsg);
        params.put("err_parse_msg", errParseMsg);

        params.put("net_st", netType);

        return params;
    }
}
