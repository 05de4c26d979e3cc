/*
 * Probes the app's API, web, H5 and activity hosts over HTTPS with one shared OkHttp client and
 * reports a single yes or no result. A lazily created single instance owns the client.
 * checkApiUrls runs the probes one after another on an IO thread and switches to the main thread
 * before it calls the callback.
 */
package cn.cc.hi.common;

import cn.cc.hi.api.ApiHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiUrlChecker {
    private String checkUrl = "https://www.google.com";
    private static volatile ApiUrlChecker instance;

    public static String spKeyCheckApiUrls = "sp_key_check_api_urls";

    /**
     * Connect and read waits are each capped at 10 seconds, so an unreachable host fails its probe
     * instead of stalling the loop.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(10L, TimeUnit.SECONDS)
            .build();

    private  ApiUrlChecker(){}

    public static ApiUrlChecker getInstance(){

        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the lock is taken only while none exists yet.
        if(instance == null) {
            synchronized (ApiUrlChecker.class) {
                if (instance == null) {
                    instance = new ApiUrlChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Asks each API host off the main thread; the callback hears on the main thread whether all of
     * them answered (any HTTP answer counts).
     */
    public void checkApiUrls(UrlCheckCallback callback){
        // The LinkedHashSet drops duplicate hosts but keeps this order, so a host that serves two
        // roles is probed once.
        Set<String> hosts = new LinkedHashSet<>(Arrays.asList(ApiHelper.apiHost(), ApiHelper.webHost(),
                ApiHelper.h5Host(), ApiHelper.activityHost()));
        Observable.fromCallable(() -> {
            for (String host : hosts) {
                // The response is closed at once. Only whether execute throws matters, so a 404 or
                // 500 still counts as reachable, and the first IOException ends the loop with
                // false.
                try (Response ignored = client.newCall(new Request.Builder().url("https://" + host + "/").build()).execute()) {
                } catch (IOException e) {
                    return false;
                }
            }
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onChecked, error -> callback.onChecked(false));
    }

    public interface UrlCheckCallback{
        void onChecked(boolean available);
    }
}
