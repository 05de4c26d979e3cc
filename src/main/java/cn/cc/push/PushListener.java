/*
 * Callback contract receiving intents, a token string and integer status codes.
 */
package cn.cc.push;

import android.content.Intent;

public interface PushListener {

    boolean handleIntent(Intent data);

    void onToken(String token);

    void onCode(int status);
}
