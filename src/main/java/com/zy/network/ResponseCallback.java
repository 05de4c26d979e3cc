package com.zy.network;

/**
 * Told about every failed call made through the API and upload clients
 * (see NetworkCallAdapterFactory).
 */
public interface ResponseCallback {

    void onError(Throwable throwable);
}
