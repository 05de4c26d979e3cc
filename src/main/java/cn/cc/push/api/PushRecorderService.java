package cn.cc.push.api;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Url;
import retrofit2.u10bf.u1420;

import rx.u3cae_2;

/**
 * Each call supplies its own callback URL, resolved against the client's host.
 */
public interface PushRecorderService {

    @u1420
    u3cae_2<String> clickedCallback(@Url String callbackUrl, @Body JSONObject requestBody);

}
