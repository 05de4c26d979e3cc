/*
 * Facebook login and share platform. init starts the SDK and app event logging. login registers a
 * fresh CallbackManager and starts either a login or a data-access reauthorization. The host must
 * then pass onActivityResult, through SocialManager, to that manager, which calls the listener and
 * unregisters. share sends "messenger" to the Messenger channel and any other name to the regular
 * Facebook channel. clearSession logs out only when an unexpired token exists.
 */
package com.zy.auth.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.FacebookCallback;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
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
     * Both channels are created once per platform instance and reused for every share.
     */
    private FacebookShareChannel shareChannel = new FacebookShareChannel();

    private FacebookMessengerPlatform messengerChannel = new FacebookMessengerPlatform();

    @Override
    public void init(Application application) {
        FacebookSdk.sdkInitialize(application);
        AppEventsLogger.activateApp(application);
    }

    @Override
    public boolean isInstalled(Context context) {
        // Checks only the main Facebook app package.
        return SocialManager.getInstance().isAppInstalled(context, "com.facebook.katana");
    }

    @Override
    public void login(Activity activity, final AuthListener listener) {
        // Each login replaces the manager, and onActivityResult feeds this field, so only the
        // latest login's result is dispatched.
        socialManager = CallbackManager.Factory.create();
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                //成功登录
                AccessToken token = loginResult.getAccessToken();
                //openId
                String openId = token.getUserId();
                //accessToken
                String accessToken = token.getToken();
                //过期时间
                long expire = token.getExpires().getTime();
                // openid is the Facebook user id and expire_time is epoch milliseconds from
                // Date.getTime; opentype and login_type are fixed values for this platform.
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
                    // Only a failed put lands here, and the listener then gets onError instead of
                    // onSuccess.
                    listener.onError("facebook", new SocialException(e));
                }
                // finishLogin reads the socialManager field when it runs, so it unregisters
                // whichever manager is current at that moment.
                finishLogin();
            }

            @Override
            public void onCancel() {
                //取消登录
                listener.onCancel("facebook");
                finishLogin();
            }

            @Override
            public void onError(FacebookException exception) {
                //登录出错
                listener.onError("facebook", new SocialException(exception));
                finishLogin();
            }

            private void finishLogin() {
                LoginManager.getInstance()
                        .unregisterCallback(socialManager);
            }
        };
        LoginManager.getInstance()
                .registerCallback(socialManager, callback);
        AccessToken token = AccessToken.getCurrentAccessToken();
        boolean hasCurrentToken = token != null && !token.isExpired();
        // With a current token that is not expired, the call without permissions is made; otherwise
        // public_profile and email are requested.
        if (hasCurrentToken) {
            LoginManager.getInstance().reauthorizeDataAccess(activity);
        } else {
            LoginManager.getInstance().logIn(activity, permissions);
        }
    }

    /**
     * Requested on a fresh login only; the reauthorization path passes no permissions.
     */
    private static final List<String> permissions = Arrays.asList("public_profile", "email");
    /**
     * Null until the first login, which is why onActivityResult checks it.
     */
    private CallbackManager socialManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (socialManager != null) {
            socialManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void share(String platform, Activity activity, List<ShareMedia> list, ShareListener listener) {
        // The match ignores case, so "Messenger" also goes to the Messenger channel, while null
        // goes to the Facebook channel.
        if("messenger".equalsIgnoreCase(platform)) {
            messengerChannel.share(platform, activity, list, listener);
        } else {
            shareChannel.share(platform, activity, list, listener);
        }
    }

    @Override
    public boolean isSupported(Context context) {
        // True for any context, unlike isInstalled.
        return true;
    }

    @Override
    public void clearSession() {
        // Any Throwable is printed and swallowed, so clearing a session never throws.
        try {
            AccessToken token = AccessToken.getCurrentAccessToken();
            boolean hasCurrentToken = token != null && !token.isExpired();
            // A missing or expired token skips logOut.
            if (hasCurrentToken) {
                LoginManager.getInstance().logOut();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
