package cn.cc.hi.common.network;

import cn.cc.hi.common.network.doh.Refreshable;
import cn.cc.hi.common.network.doh.dns.DohConfig;

import java.io.IOException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When the system resolver cannot find a request's host, resolves it over DNS-over-HTTPS
 * (DohConfig) and retries once against the first address, with the original Host header. The
 * host-to-address pair goes into DnsConfigManager's cache like the smart-DNS ones.
 */
public class SecureDnsInterceptor implements Interceptor {

    public static SecureDnsInterceptor create() {
        return new SecureDnsInterceptor();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            return chain.proceed(request);
        } catch (UnknownHostException e) {
            String host = request.url().host();
            Refreshable.DohResult result = DohConfig.lookup(host);
            if (result.ips == null || result.ips.isEmpty()) {
                throw e;
            }
            String ip = result.ips.get(0);
            DnsConfigManager.getInstance().getCache().put(host, ip);
            Request retry = request.newBuilder()
                    .url(request.url().newBuilder().host(ip).build())
                    .header("Host", host)
                    .build();
            return chain.proceed(retry);
        }
    }
}
