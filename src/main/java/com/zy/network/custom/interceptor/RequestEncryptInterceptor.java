/*
 * Prepares each request before sending. It normalises the scheme and port, adds identifying
 * headers, and for POST bodies that are untyped, text/plain or application/json, merges extra
 * parameters into the JSON body and encrypts it when it can. ConfigProvider supplies the version,
 * mid, gray and force-HTTPS flags and the extra parameters. CryptoUtils supplies a random hex key
 * and GCM encryption. The Request-Type header set here is what ResponseVerifyInterceptor reads to
 * choose JSON verification, and X-Xc-Proto-Req is the header name it looks for on responses.
 */
package com.zy.network.custom.interceptor;

import android.text.TextUtils;

import com.zy.network.AppConfig;
import com.zy.network.AppInfo;
import com.zy.network.util.CryptoUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数加密
 */
public class RequestEncryptInterceptor implements Interceptor {

    /**
     * Matched exactly and case-sensitively by isTrustedHost, so a host in different case or with a
     * port does not match.
     */
    private static final List<String> TRUSTED_HOSTS = Arrays
            .asList("api.weibo.com", "api.weixin.qq.com", "graph.qq.com");

    public static boolean isTrustedHost(String host) {
        return TRUSTED_HOSTS.contains(host);
    }

    /**
     * Queried on every intercept call; addParams adds entries to the object it is given, and that
     * same object is then serialised as the body.
     */
    public interface ConfigProvider {
        String getVersion();

        long getMid();

        boolean isGrayEnabled();

        boolean isForceHttps();

        void addParams(JSONObject params);
    }

    private ConfigProvider configProvider;

    /**
     * The provider must be non-null, because buildAgentHeader and intercept dereference it without
     * a check.
     */
    public RequestEncryptInterceptor(ConfigProvider configProvider) {
        this.configProvider = configProvider;
    }

    /**
     * 构建 X-Xc-Agent 头的值
     */
    private String buildAgentHeader() {
        // av=版本,dt=0[,gray=on]
        StringBuilder builder = new StringBuilder();
        // Version "1.2" gives "av=1.2,dt=0", or "av=1.2,dt=0,gray=on" when gray is enabled.
        builder.append("av=").append(configProvider.getVersion()).append(",");
        builder.append("dt=").append("0");
        if (configProvider.isGrayEnabled()) {
            builder.append(",").append("gray=").append("on");
        }
        return builder.toString();
    }

    /**
     * 拦截出发是在发送请求之前
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        // 原始数据
        Request request = chain.request();
        HttpUrl url = request.url();
        String scheme = url.scheme();
        String hostUrl = url.host();
        int port = url.port();

        // 构建新的url
        HttpUrl.Builder newUrlBuilder = new HttpUrl.Builder();

        // 是否支持https前缀
        boolean isHttps = "https".equals(scheme) || configProvider.isForceHttps();
        newUrlBuilder.scheme(isHttps ? "https" : "http").host(url.host())
                .port(isHttps ? ((port == 80 ? 443 : port)) : ((port == 443 ? 80 : port))).encodedUsername(url.encodedUsername())
                .encodedPassword(url.encodedPassword()).encodedPath(url.encodedPath())
                .encodedQuery(url.encodedQuery()).encodedFragment(url.encodedFragment());
        HttpUrl newUrl = newUrlBuilder.build();

        // 追加头
        Request.Builder requestBuilder = request.newBuilder()
                .header("ZYP", "mid=" + configProvider.getMid())
                .header("X-Xc-Agent", buildAgentHeader());
        // 缺省的userAgent
        if (TextUtils.isEmpty(request.header("User-Agent"))) {
            // Filled only when the caller left User-Agent empty, so an explicit value wins.
            requestBuilder.header("User-Agent", AppInfo.getInstance().getUserAgent());
        }
        // 替换为新的url
        requestBuilder.url(newUrl);
        // POST方式 可能需要进行加密操作
        if (request.method().equalsIgnoreCase("post")) {
            RequestBody body = request.body();
            if (body != null) {
                MediaType bodyType = body.contentType();
                // A body with no content type is treated as JSON too. Other types, such as
                // multipart forms, keep their original body and get no Request-Type header.
                if ((bodyType == null) || (bodyType.toString().contains("text/plain")
                        || bodyType.toString().contains("application/json"))) {
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    // The whole body is read into memory as UTF-8. An empty body becomes an empty
                    // JSON object, so the added parameters are still sent.
                    String param = buffer.readUtf8();
                    buffer.close();
                    try {
                        // A body that is not valid JSON jumps to the catch below. The builder then
                        // still holds the original body and no Request-Type header is added.
                        JSONObject paramsObj = TextUtils.isEmpty(param) ? new JSONObject() : new JSONObject(param);
                        // 增加参数
                        configProvider.addParams(paramsObj);
                        byte[] encryptByte = paramsObj.toString().getBytes(Charset.forName("UTF-8"));
                        String hexKey;
                        // 加密参数
                        boolean isEncrypt = true;
                        byte[] md5Bytes;
                        // 随机key
                        hexKey = CryptoUtils.randomHex();
                        md5Bytes = null;
                        // Encryption is tried only on API 19 and above. On older devices, or when
                        // encryption throws, md5Bytes stays null and the plain JSON with the
                        // merged parameters is sent.
                        if (android.os.Build.VERSION.SDK_INT >= 19) {
                            try {
                                md5Bytes = CryptoUtils.encryptGcm(encryptByte, CryptoUtils.hexToBytes(hexKey),
                                        CryptoUtils.defaultKey.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // AppConfig.DISABLE_ENCRYPT forces plaintext even when encryption
                        // succeeded.
                        if (md5Bytes == null || AppConfig.DISABLE_ENCRYPT) {
                            isEncrypt = false;
                        }
                        // The encrypted body is typed application/xcp and carries the key header;
                        // the plain branch sends UTF-8 JSON with no key header.
                        if (isEncrypt) {
                            //加密的编码方式是 私有的编码格式
                            requestBuilder.url(newUrl.toString())
                                    .header("X-Xc-Proto-Req", hexKey)
                                    .post(RequestBody.create(MediaType.parse("application/xcp"),
                                            md5Bytes));
                        } else {
                            requestBuilder.url(newUrl.toString())
                                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                            encryptByte));
                        }
                        //用于对返回数据做json校验
                        requestBuilder.header("Request-Type", "text/json");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return chain.proceed(requestBuilder.build());
    }
}
