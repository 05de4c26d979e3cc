package cn.cc.hi.common.network;

import android.text.TextUtils;

import com.zy.network.custom.interceptor.DynamicHostInterceptor;

/**
 * Sends each request to the IP that the server's smart-DNS list gives for its host (see
 * DnsConfigManager.lookupIp); hosts without an entry are left as they are.
 */
public class DnsInterceptor extends DynamicHostInterceptor {

    public DnsInterceptor() {
        super(new HostResolver() {
            @Override
            public String getDynamicHost(String rawHost) {
                String ip = DnsConfigManager.getInstance().lookupIp(rawHost);
                return TextUtils.isEmpty(ip) ? rawHost : ip;
            }
        });
    }
}
