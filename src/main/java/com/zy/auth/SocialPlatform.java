package com.zy.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zy.auth.model.ShareMedia;

import java.util.List;

/**
 * An abstract implement of one Login platform, which may also support share action
 */
public abstract class SocialPlatform {

    // implement this method to initial the SDK config
    public abstract void init(Application application);

    /**
     * Judge if the app is installed
     */
    public abstract boolean isInstalled(Context context);

    /**
     * Execute the login action
     */
    public abstract void login(Activity activity, AuthListener listener);

    /**
     * implement this method after onActivityForResult finish
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Implement the share action of this platform
     */
    public void share(String platform, Activity activity, List<ShareMedia> media, ShareListener listener) {

    }

    /**
     * Facebook always returns true. The default share() above never calls its listener, so a
     * platform that shares must override it.
     */
    public abstract boolean isSupported(Context context);


    /**
     * Clear the session
     */
    public void clearSession() {
    }
}
