package com.zy.network.custom.request;

/**
 * Request-building hooks of the network module.
 */
public class CustomRequest {

    /**
     * Edits each query parameter value of a request before it is sent (see ParamsInterceptor).
     */
    public interface TokenEditProvider {
        String edit(String value);
    }
}
