/*
 * Reads title and body from the payload's alert object; both stay null without data or alert, and
 * a missing key gives an empty string.
 */
package cn.cc.push.notification;

import org.json.JSONObject;

public class AlertPayload {
    public String body;
    public String title;

    public AlertPayload(JSONObject data) {
        if (data == null) {
            return;
        }

        JSONObject alert = data.optJSONObject("alert");
        if (alert != null) {
            body = alert.optString("body");
            title = alert.optString("title");
        }

    }
}
