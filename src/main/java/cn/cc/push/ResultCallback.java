package cn.cc.push;

/**
 * Delivers a status, token and message in one call.
 */
public interface ResultCallback {
    int getStatus();

    void onResult(int status, String token, PushMessage pushMessage);
}
