/*
 * Holds the process-wide Retrofit setup for uploads. Each init call builds a new instance and
 * replaces any earlier one. The given OkHttpClient is copied with its own "upload" dispatcher, so
 * upload calls run on a separate thread pool. Retrofit uses that copy, the shared Gson JSON
 * converter and a call adapter that reports to the given callback.
 */
package cn.cc.hi.upload.http;

import cn.cc.hi.upload.executor.ExecutorFactory;

import com.zy.network.ResponseCallback;
import com.zy.network.adapter.NetworkCallAdapterFactory;
import com.zy.network.converter.JsonConverterFactory;
import com.zy.util.JsonUtil;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class UploadClient {

    /**
     * volatile so that an instance replaced by init is visible to other threads.
     */
    private static volatile UploadClient instance;

    private final OkHttpClient httpClient;
    private final Retrofit retrofit;

    private UploadClient(String baseUrl, OkHttpClient httpClient, ResponseCallback callback) {
        // newBuilder leaves the caller's client untouched; only the copy gets the upload
        // dispatcher.
        this.httpClient = httpClient.newBuilder()
                .dispatcher(ExecutorFactory.newDispatcher("upload"))
                .build();

        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JsonConverterFactory.create(JsonUtil.getGson()))
                .addCallAdapterFactory(NetworkCallAdapterFactory.create(null, callback))
                .client(this.httpClient)
                .build();
    }

    public static void init(String baseUrl, OkHttpClient httpClient, ResponseCallback callback) {
        instance = new UploadClient(baseUrl, httpClient, callback);
    }
}
