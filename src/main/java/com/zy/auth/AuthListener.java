/*
 * Receives a login outcome (data, cancel or error), each tagged with the platform name.
 */
package com.zy.auth;

import org.json.JSONObject;

public interface AuthListener {

    void onSuccess(String platform, JSONObject data);

    void onCancel(String platform);

    void onError(String platform, SocialException error);
}
