/*
 * Callback pair for a probe run: one for the finished result, one for a host-resolution failure.
 */
package cn.cc.hi.util.cndprobe.callback;

import cn.cc.hi.util.cndprobe.bean.CDNProbeData;

public interface ProbeCallback {
    /**
     * 探测完成回调
     */
    void onProbeComplete(CDNProbeData data);

    /**
     * 解析主机遇到异常 回调
     */
    void onDnsResolveError(CDNProbeData data, Exception dnsResolveException);
}
