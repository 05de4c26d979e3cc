/*
 * Reports a push message's delivery outcome to a callback endpoint described inside the message
 * content. The content is parsed as JSON, and its recv_cb object supplies the host, path and data.
 * A body carrying the display outcome and receive time is then POSTed on the IO scheduler. A
 * failed first report retries itself once.
 */
package cn.cc.push.delivery;

import android.text.TextUtils;

import cn.cc.push.PushMessage;
import cn.cc.push.api.PushRecorderService;

import com.zy.network.ApiClient;
import com.zy.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.schedulers.Schedulers;

public class CallbackReporter {

    /**
     * Decides how a failed display is reported: while false, any failure is sent as display -1;
     * when true, the caller's reason code is sent instead.
     */
    public static boolean foreground = false;

    /**
     * recv marks the first attempt, and only a call with recv true may schedule a retry. Any
     * exception is caught and printed, so callers never see a failure.
     */
    public static void reportCallback(boolean recv, boolean result, int reason, PushMessage pushMessage) {
        try {

            if (pushMessage == null || pushMessage.content == null) {
                return;
            }

            JSONObject td_config = JsonUtil.parse(pushMessage.content.toString());

            final JSONObject recv_cb = td_config.optJSONObject("recv_cb");
            if (recv_cb == null) {
                return;
            }

            final String path = recv_cb.optString("url");
            final String host = recv_cb.optString("host");

            if (TextUtils.isEmpty(host)) {
            }

            final JSONObject data = recv_cb.optJSONObject("data");

            if (TextUtils.isEmpty(path)) {
                return;
            }

            JSONObject body = new JSONObject();

            try {
                body.put("data", data);
                // Background is sent as 1 or -1, taken from NotificationHelper's static flag.
                body.put("background", NotificationHelper.background ? 1 : -1);

                // Example: result false, foreground true and reason -3 give display -3; result
                // false with foreground false gives -1 whatever the reason.
                if (result) {
                    body.put("display", 1);
                } else {
                    if (!foreground) {
                        body.put("display", -1);
                    } else {
                        body.put("display", reason);
                    }
                }

                body.put("recv_ts", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The body is still built before this check, but without a host no request is sent and
            // no retry happens.
            if (TextUtils.isEmpty(host)) {
                return;
            }

            ApiClient.create(host, PushRecorderService.class)
                    .clickedCallback(path, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Retry only once: the retry is sent with recv set to false.
                            if (recv) {
                                reportCallback(false, result, reason, pushMessage);
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((String) o);
                        }

                        public void handleResult(String s) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
