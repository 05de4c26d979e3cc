/*
 * Builds the shared OkHttp setup and hands it to the upload and API clients at startup.
 * initNetwork creates one builder and one ApiErrorHandler. UploadClient gets a client built from
 * them and ApiClient gets the builder itself, both with the same base URL. createHttpClientBuilder
 * stacks the interceptors, a custom trust manager and timeouts, and the config callback supplies
 * the user id, version and common params.
 */
package cn.cc.hi.app;

import android.app.Application;

import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.common.network.ApiErrorHandler;
import cn.cc.hi.common.network.DnsConfigManager;
import cn.cc.hi.common.network.DnsInterceptor;
import cn.cc.hi.common.network.SecureDnsInterceptor;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.upload.executor.ExecutorFactory;
import cn.cc.hi.upload.http.UploadClient;

import com.zy.network.ApiClient;
import com.zy.network.AppContextHolder;
import com.zy.network.SignedTrustManager;
import com.zy.network.custom.CustomInterceptor;
import com.zy.network.custom.interceptor.ConfigInterceptor;
import com.zy.network.custom.interceptor.DefaultInterceptor;
import com.zy.network.custom.interceptor.ParamsInterceptor;
import com.zy.network.receiver.NetworkMonitor;

import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class NetworkInitializer {
    public static void initNetwork(Application application, boolean mainProcess) {
        AppContextHolder.init(application);

        OkHttpClient.Builder builder = createHttpClientBuilder();

// 创建共享的 ApiErrorHandler 实例
        ApiErrorHandler errorHandler = new ApiErrorHandler();

// 初始化上传客户端和 API 客户端
        UploadClient.init("https://" + ApiHelper.apiHost(), builder.build(), errorHandler);
        // ApiClient receives the unbuilt builder, so both clients start from the same
        // interceptors, dispatcher, TLS setup and timeouts as configured at this point.
        ApiClient.init("https://" + ApiHelper.apiHost(), builder, errorHandler);

        if (mainProcess) {
            NetworkMonitor.register(application);
        }
    }

    public static OkHttpClient.Builder createHttpClientBuilder() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Calls run on a dispatcher from ExecutorFactory named "Network" instead of OkHttp's
        // default dispatcher.
        builder.dispatcher(ExecutorFactory.newDispatcher("Network"));

        // Application interceptors run in the order added: params, config, DNS, secure DNS,
        // default, then CustomInterceptor. Each one sees the request as the ones before it changed
        // it.
        builder.addInterceptor(new ParamsInterceptor(ApiHelper.stringProvider()));

        builder.addInterceptor(new ConfigInterceptor(getConfig()));
        builder.addInterceptor(new DnsInterceptor());

        builder.addInterceptor(SecureDnsInterceptor.create());


        builder.addInterceptor(new DefaultInterceptor());

        // The header supplier returns the current DnsConfigManager cache each time the trust
        // manager asks for it.
        SignedTrustManager trustManager = new SignedTrustManager(
                new SignedTrustManager.HeaderSupplier() {
                    @Override
                    public Map<String, String> getHeaders() {
                        return DnsConfigManager.getInstance().getCache();
                    }
                }
        );
        builder.addInterceptor(new CustomInterceptor());
        try {
            // If the socket factory cannot be created, the error is printed and the builder keeps
            // OkHttp's default TLS setup without this trust manager.
            builder.sslSocketFactory(SignedTrustManager.createSocketFactory(), trustManager);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        builder.connectTimeout(10L, TimeUnit.SECONDS)//10s
                .readTimeout(15L, TimeUnit.SECONDS)//15s
                .writeTimeout(15L, TimeUnit.SECONDS);

        return builder;
    }

    public static ConfigInterceptor.Callback getConfig() {
        return config;
    }

    /**
     * Callback given to ConfigInterceptor. The user id is read from Account on every call, so it
     * follows account changes. The version, the secure flag and the logging flag are fixed.
     */
    private static ConfigInterceptor.Callback config = new ConfigInterceptor.Callback() {
        @Override
        public long getUserId() {
            return Account.INSTANCE.getUserId();
        }

        @Override
        public String getVersion() {
            return "1.3.3.2";
        }

        @Override
        public boolean isSecure() {
            return true;
        }

        @Override
        public void addParams(JSONObject object) {
            // Common parameters are added to the passed JSONObject in place by ApiHelper.
            ApiHelper.addCommonParams(object);
        }

        @Override
        public boolean isLogEnabled() {
            return false;
        }
    };
}
