/*
 * Rewrites the host of each outgoing request through a pluggable HostResolver before handing it
 * down the OkHttp chain. intercept reads the URL's host and asks resolveHost, which returns the
 * host unchanged when no resolver is set. A new Request is built only when the answer is non-empty
 * and differs from the old host, ignoring case. Otherwise, or when resolution or URL building
 * throws, the original request proceeds.
 */
package com.zy.network.custom.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 动态dns
 */
public class DynamicHostInterceptor implements Interceptor {
    /**
     * Given the request's current host; returning null, an empty string or the same host in any
     * case leaves the request as it is.
     */
    public interface HostResolver {
        String getDynamicHost(String rawHost);
    }

    private HostResolver hostResolver;

    public DynamicHostInterceptor(HostResolver hostResolver) {
        this.hostResolver = hostResolver;
    }

    /**
     * 拦截后请求域名操作
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl originalUrl = originalRequest.url();
        String hostUrl = originalUrl.host();
        Request request = null;
        if (hostUrl != null) {
            // Any exception in this block is swallowed and request stays null, so the original
            // request is sent. For example, host "api" resolved to "API" compares equal and is not
            // rewritten.
            try {
                // 构建新的url
                HttpUrl.Builder newUrlBuilder = originalUrl.newBuilder();
                String host = resolveHost(hostUrl);
                // 如果不相等了,表示获取到新的host,需要重新组装一下包,否则直接返回
                if (!TextUtils.isEmpty(host) && hostUrl.compareToIgnoreCase(host) != 0) {
                    // Only the host changes; newBuilder carries over the scheme, port, path, query
                    // and fragment.
                    newUrlBuilder.host(host);
                    // 根据url 创建新的请求包
                    Request.Builder requestBuilder = originalRequest.newBuilder();
                    requestBuilder.url(newUrlBuilder.build());
                    request = requestBuilder.build();
                }
            } catch (Exception e) {
                // 出错时使用原始请求
            }
        }
        // 如果不相等,则修改包，继续后续操作
        if (request == null) {
            return chain.proceed(originalRequest);
        }
        return chain.proceed(request);
    }

    private String resolveHost(String hostUrl) {
        if (hostResolver != null) {
            return hostResolver.getDynamicHost(hostUrl);
        }
        return hostUrl;
    }
}
