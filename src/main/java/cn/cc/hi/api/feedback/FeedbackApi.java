package cn.cc.hi.api.feedback;

import com.zy.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import rx.u3cae_2;

public class FeedbackApi {

    /**
     * store is always "GooglePlay". A null content leaves that key out, because JSONObject.put
     * removes a key given null.
     */
    public static u3cae_2<JSONObject> sendFeedback(int score, String content) {
        JSONObject json = new JSONObject();
        try {
            json.put("store", "GooglePlay");
            json.put("score", score);
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The network call is chained directly onto the service proxy.
        return ApiClient.create(FeedbackService.class)
                .feedback(json)
                .Ⴟ(rx.u1298.u353d_2.Ⴟ())
                .㔽(rx.u353d.u10bf.u353d_2.㔽());

    }

}
