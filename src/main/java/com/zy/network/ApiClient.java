package com.zy.network;

import com.zy.network.adapter.NetworkCallAdapterFactory;
import com.zy.network.converter.JsonConverterFactory;
import com.zy.util.JsonUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The app's Retrofit services: one OkHttp client (set up by the app at start) shared by a Retrofit
 * for the app's API base URL and one per other base URL asked for. Replies go through
 * JsonConverterFactory, services return rx.Observable (NetworkCallAdapterFactory) and every failed
 * call is reported to the app's ResponseCallback.
 */
public class ApiClient {

    private static volatile ApiClient instance;

    private final OkHttpClient client;
    private final ResponseCallback callback;
    private final Retrofit retrofit;
    private final Map<String, Retrofit> others = new ConcurrentHashMap<>();

    private ApiClient(String baseUrl, OkHttpClient client, ResponseCallback callback) {
        this.client = client;
        this.callback = callback;
        this.retrofit = newRetrofit(baseUrl);
    }

    private Retrofit newRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(JsonConverterFactory.create(JsonUtil.getGson()))
                .addCallAdapterFactory(NetworkCallAdapterFactory.create(null, callback))
                .build();
    }

    /**
     * Sets up the client; a later call replaces it.
     */
    public static void init(String baseUrl, OkHttpClient.Builder builder, ResponseCallback callback) {
        instance = new ApiClient(baseUrl, builder.build(), callback);
    }

    /**
     * Checks that the app has set the client up (see init(String, Builder, ResponseCallback)).
     */
    public static void init() {
        getInstance();
    }

    public static void ensureInit() {
        getInstance();
    }

    public static ApiClient getInstance() {
        ApiClient client = instance;
        if (client == null) {
            throw new IllegalStateException("ApiClient is not set up: call ApiClient.init(baseUrl, builder, callback) first");
        }
        return client;
    }

    /**
     * A service on the app's API base URL.
     */
    public static <T> T create(Class<T> service) {
        return getInstance().retrofit.create(service);
    }

    public static <T> T getService(Class<T> service) {
        return create(service);
    }

    /**
     * A service on another base URL, through the same client.
     */
    public static <T> T create(String baseUrl, Class<T> service) {
        ApiClient client = getInstance();
        Retrofit retrofit = client.others.get(baseUrl);
        if (retrofit == null) {
            retrofit = client.newRetrofit(baseUrl);
            client.others.put(baseUrl, retrofit);
        }
        return retrofit.create(service);
    }

    public static <T> T getDomain(String baseUrl, Class<T> service) {
        return create(baseUrl, service);
    }
}
