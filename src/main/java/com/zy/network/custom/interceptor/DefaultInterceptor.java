package com.zy.network.custom.interceptor;

/**
 * The client's default reply handling: follows a 307, decrypts encrypted replies and checks that a
 * reply is what the request asked for (see ResponseVerifyInterceptor).
 */
public class DefaultInterceptor extends ResponseVerifyInterceptor {
}
