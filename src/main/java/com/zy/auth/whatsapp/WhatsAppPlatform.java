/*
 * Registers WhatsApp as a share target. Availability comes from SocialManager's install check on
 * the WhatsApp package, login is refused through the listener, and shares go to one
 * WhatsAppShareHandler built in the constructor.
 */
package com.zy.auth.whatsapp;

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

public class WhatsAppPlatform extends SocialPlatform {
    private WhatsAppShareHandler handler;

    public WhatsAppPlatform(){
        handler = new WhatsAppShareHandler();
    }

    @Override
    public boolean isInstalled(Context context) {
        // Checked on every call with the application context. isSupported returns this same result
        // with no further condition.
        return SocialManager.getInstance().isAppInstalled(context.getApplicationContext(),
                "com.whatsapp");
    }

    @Override
    public boolean isSupported(Context context) {
        return isInstalled(context);
    }

    @Override
    public void login(Activity activity, AuthListener listener) {
        // Login fails at once by calling onError with a SocialException, and no activity is
        // started.
        listener.onError("whatsapp", new SocialException("Do not support the whatsapp login"));
    }

    @Override
    public void share(String tag, Activity activity, List<ShareMedia> medias, ShareListener listener) {
        handler.share(tag,activity,medias,listener);
    }

    @Override
    public void init(Application context) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
