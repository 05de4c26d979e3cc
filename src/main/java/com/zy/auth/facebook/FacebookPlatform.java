package com.zy.auth.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.u1917;
import com.facebook.login.u42e2;
import com.facebook.u1ec9_2;
import com.facebook.u353d_2;
import com.facebook.u3d14_2;
import com.zy.auth.AuthListener;
import com.zy.auth.SocialException;
import com.zy.auth.SocialManager;
import com.zy.auth.SocialPlatform;
import com.zy.auth.ShareListener;
import com.zy.auth.model.ShareMedia;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于Facebook平台，需要初始化的SDK
 */
public class FacebookPlatform extends SocialPlatform {

    /**
     * Each FacebookPlatform has its own channels; "messenger" shares go to messengerChannel.
     */
    private FacebookShareChannel shareChannel = new FacebookShareChannel();

    private FacebookMessengerPlatform messengerChannel = new FacebookMessengerPlatform();

    @Override
    public void init(Application application) {
        FacebookSdk.㔽(application);
        AppEventsLogger.㔽(application);
    }

    @Override
    public boolean isInstalled(Context context) {
        return SocialManager.getInstance().isAppInstalled(context, "com.facebook.katana");
    }

    @Override
    public void login(Activity activity, final AuthListener listener) {
        // A new instance on each login, kept in the field so onActivityResult can forward results
        // to it.
        socialManager = u3d14_2.u353d_2.㔽();
        u1ec9_2<u42e2> callback = new u1ec9_2<u42e2>() {
            @Override
            public void 㔽(u42e2 loginResult) {
                //成功登录
                u353d_2 token = loginResult.㔽();
                //openId
                String openId = token.䋢();
                //accessToken
                String accessToken = token.㴔();
                //过期时间
                long expire = token.ỉ().getTime();
                // The fixed values for opentype and login_type are sent unchanged on every
                // Facebook login.
                JSONObject data = new JSONObject();
                try {
                    data.put("openid", openId);
                    data.put("access_token", accessToken);
                    data.put("expire_time", expire);
                    data.put("opentype", 5);
                    data.put("login_type", 3);
                    listener.onSuccess("facebook", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError("facebook", new SocialException(e));
                }
                // Runs after every outcome, success, cancel or error, so each login ends the same
                // way.
                finishLogin();
            }

            @Override
            public void 㔽() {
                //取消登录
                listener.onCancel("facebook");
                finishLogin();
            }

            @Override
            public void 㔽(FacebookException exception) {
                //登录出错
                listener.onError("facebook", new SocialException(exception));
                finishLogin();
            }

            private void finishLogin() {
                u1917.㔽()
                        .㔽(socialManager);
            }
        };
        // The callback is registered before the login call below, so the result is never missed.
        u1917.㔽()
                .㔽(socialManager, callback);
        u353d_2 token = u353d_2.㔽();
        boolean b = token != null && !token.ᐠ();
        // With a current token whose ᐠ() is false, the call without permissions is made; otherwise
        // public_profile and email are requested.
        if (b) {
            u1917.㔽().㔽(activity);
        } else {
            u1917.㔽().㔽(activity, permissions);
        }
    }

    private static final List<String> permissions = Arrays.asList("public_profile", "email");
    private u3d14_2 socialManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null until login() has run, so results that come earlier are dropped.
        if (socialManager != null) {
            socialManager.㔽(requestCode, resultCode, data);
        }
    }

    @Override
    public void share(String platform, Activity activity, List<ShareMedia> list, ShareListener listener) {
        // Case-insensitive, so "Messenger" and "MESSENGER" also go to Messenger; any other name
        // uses the Facebook channel.
        if("messenger".equalsIgnoreCase(platform)) {
            messengerChannel.share(platform, activity, list, listener);
        } else {
            shareChannel.share(platform, activity, list, listener);
        }
    }

    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    @Override
    public void clearSession() {
        // Catches Throwable, so clearing a session never throws to the caller.
        try {
            u353d_2 token = u353d_2.㔽();
            boolean b = token != null && !token.ᐠ();
            if (b) {
                u1917.㔽().Ⴟ();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
