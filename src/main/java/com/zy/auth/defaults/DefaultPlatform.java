/*
 * Fallback share target that is always reported as installed and supported. It rejects login
 * through the listener and hands every share request to a DefaultShareHandler created once per
 * instance.
 */
package com.zy.auth.defaults;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zy.auth.AuthListener;
import com.zy.auth.ShareListener;
import com.zy.auth.SocialException;
import com.zy.auth.SocialPlatform;
import com.zy.auth.model.ShareMedia;

import java.util.List;

public class DefaultPlatform extends SocialPlatform {
    /**
     * Created in the constructor and reused for every share call made on this platform.
     */
    private DefaultShareHandler handler;

    public DefaultPlatform(){
        handler = new DefaultShareHandler();
    }
    @Override
    public boolean isInstalled(Context context) {
        // No app check is made, so the platform counts as present on every device, and isSupported
        // passes that true straight through.
        return true;
    }

    @Override
    public boolean isSupported(Context context) {
        return isInstalled(context);
    }

    @Override
    public void login(Activity activity, AuthListener listener) {
        listener.onError("default", new SocialException("Do not support the Default login"));
    }

    @Override
    public void share(String tag, Activity activity, List<ShareMedia> medias,
            ShareListener listener) {
        handler.share(tag,activity,medias,listener);
    }

    @Override
    public void init(Application context) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
