/*
 * Posts an app store score and text to the feedback endpoint. The request runs on the IO scheduler
 * and the result is delivered on the Android main thread.
 */
package cn.cc.hi.api.feedback;

import com.zy.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class FeedbackApi {

    public static Observable<JSONObject> sendFeedback(int score, String content) {
        JSONObject json = new JSONObject();
        try {
            json.put("store", "GooglePlay");
            json.put("score", score);
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiClient.create(FeedbackService.class)
                .feedback(json)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

    }

}
