package com.zy.network.custom.interceptor;

import com.zy.network.custom.request.CustomRequest;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Passes every query parameter value of a request through the app's editor before it is sent
 * (the app's editor turns a missing value into "").
 */
public class ParamsInterceptor implements Interceptor {

    private final CustomRequest.TokenEditProvider provider;

    public ParamsInterceptor(CustomRequest.TokenEditProvider provider) {
        this.provider = provider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (url.querySize() == 0) {
            return chain.proceed(request);
        }
        HttpUrl.Builder builder = url.newBuilder().query(null);
        for (int i = 0; i < url.querySize(); i++) {
            builder.addQueryParameter(url.queryParameterName(i), provider.edit(url.queryParameterValue(i)));
        }
        return chain.proceed(request.newBuilder().url(builder.build()).build());
    }
}
