/*
 * Adapts Twitter to the SocialPlatform contract. Support depends only on the Twitter package being
 * installed, login always reports an error, and sharing is handed to a TwitterShareHandler. init
 * and onActivityResult do nothing, so no state is kept between calls.
 */
package com.zy.auth.twitter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zy.auth.AuthListener;
import com.zy.auth.ShareListener;
import com.zy.auth.SocialException;
import com.zy.auth.SocialManager;
import com.zy.auth.SocialPlatform;
import com.zy.auth.model.ShareMedia;

import java.util.List;

public class TwitterPlatform extends SocialPlatform {

    private TwitterShareHandler handler =  new TwitterShareHandler();

    @Override
    public void init(Application application) {

    }

    @Override
    public boolean isInstalled(Context context) {
        return SocialManager.getInstance().isAppInstalled(context.getApplicationContext(),"com.twitter.android");
    }

    @Override
    public boolean isSupported(Context context) {
        return isInstalled(context);
    }

    @Override
    public void login(Activity activity, AuthListener listener) {
        // Login fails at once through the listener. Nothing is launched, so no activity result
        // follows.
        listener.onError("twitter",new SocialException("Do not support the twitter login"));
    }

    @Override
    public void share(String socialName, Activity activity, List<ShareMedia> files, ShareListener listener) {
        handler.share(socialName, activity, files, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
