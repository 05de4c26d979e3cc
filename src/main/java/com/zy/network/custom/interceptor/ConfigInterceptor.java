/*
 * Each request is rebuilt once with the Callback's values read at that moment. That means identity
 * headers, an optional scheme upgrade, and, for POST bodies that are JSON, plain text or untyped,
 * a re-encoded object with the app's parameters added. The rebuilt request goes down the chain,
 * timed and logged only when the callback asks for it.
 */
package com.zy.network.custom.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.zy.network.AppInfo;

import java.io.IOException;
import java.nio.charset.Charset;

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
 * Applies the app's request settings: identity headers, https when the app asks for it, and the
 * common parameters added to every JSON POST body. With logging on, each call is logged.
 */
public class ConfigInterceptor implements Interceptor {

    private static final String TAG = "ConfigInterceptor";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Consulted on every request, so its answers may change between calls.
     */
    public interface Callback {
        long getUserId();

        String getVersion();

        boolean isSecure();

        void addParams(JSONObject object);

        boolean isLogEnabled();
    }

    private final Callback callback;

    public ConfigInterceptor(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        // header() replaces any value the caller set. With user 42 and version "3.1" they read
        // "mid=42" and "av=3.1,dt=0".
        Request.Builder builder = request.newBuilder()
                .header("ZYP", "mid=" + callback.getUserId())
                .header("X-Xc-Agent", "av=" + callback.getVersion() + ",dt=0");
        // A caller's own User-Agent is kept; only a missing or empty one gets AppInfo's.
        if (TextUtils.isEmpty(request.header("User-Agent"))) {
            builder.header("User-Agent", AppInfo.getInstance().getUserAgent());
        }
        if (callback.isSecure() && !url.isHttps()) {
            // Only the scheme changes, and an https URL is left as it is.
            builder.url(url.newBuilder().scheme("https").build());
        }
        RequestBody body = request.body();
        if ("POST".equalsIgnoreCase(request.method()) && body != null) {
            MediaType type = body.contentType();
            // An untyped body is treated as JSON text too. Form and multipart bodies match neither
            // type, so they pass unchanged.
            if (type == null || type.toString().contains("text/plain")
                    || type.toString().contains("application/json")) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                String text = buffer.readUtf8();
                try {
                    // An empty body becomes {}, so the parameters are still added.
                    JSONObject params = TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
                    callback.addParams(params);
                    // The new body always carries the JSON type, replacing a text/plain one.
                    builder.post(RequestBody.create(JSON, params.toString().getBytes(Charset.forName("UTF-8"))));
                    // Asks DefaultInterceptor to check that the reply is the server's JSON.
                    builder.header("Request-Type", "text/json");
                } catch (JSONException e) {
                    // Not a JSON object: sent as it is.
                    e.printStackTrace();
                }
            }
        }
        Request out = builder.build();
        if (!callback.isLogEnabled()) {
            return chain.proceed(out);
        }
        long start = System.currentTimeMillis();
        Log.d(TAG, "--> " + out.method() + " " + out.url());
        try {
            Response response = chain.proceed(out);
            Log.d(TAG, "<-- " + response.code() + " " + out.url() + " (" + (System.currentTimeMillis() - start) + " ms)");
            return response;
        } catch (IOException e) {
            Log.d(TAG, "<-- failed " + out.url() + ": " + e);
            throw e;
        }
    }
}
