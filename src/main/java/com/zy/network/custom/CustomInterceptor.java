/*
 * Requests that already carry Accept-Language pass through unchanged. Others are rebuilt with the
 * default locale's language tag, read afresh per request, so a locale change applies to the next
 * call.
 */
package com.zy.network.custom;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the server the device language (Accept-Language) when the request names none.
 */
public class CustomInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Accept-Language") != null) {
            return chain.proceed(request);
        }
        // For a US English default locale the header is "en-US".
        return chain.proceed(request.newBuilder()
                .header("Accept-Language", Locale.getDefault().toLanguageTag())
                .build());
    }
}
