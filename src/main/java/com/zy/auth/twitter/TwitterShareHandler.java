/*
 * Shares to Twitter through the Twitter kit's TweetComposer. shareMultiple routes by the first
 * item's type, and each override first calls the ShareChannel version, then opens a composer
 * prefilled with a URL string, an image URI or a link. Image and video shares go ahead only when
 * WRITE_EXTERNAL_STORAGE is granted. Otherwise an error is reported and no composer opens. Any
 * exception while building or showing the composer is passed to the listener as a SocialException.
 */
package com.zy.auth.twitter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.zy.auth.ShareChannel;
import com.zy.auth.ShareListener;
import com.zy.auth.SocialException;
import com.zy.auth.model.ImageMedia;
import com.zy.auth.model.ShareMedia;
import com.zy.auth.model.TextContent;
import com.zy.auth.model.UrlMedia;
import com.zy.auth.model.VideoMedia;

import java.net.URL;
import java.util.List;

class TwitterShareHandler extends ShareChannel {

    @Override
    protected void shareMultiple(String socialName, Activity activity, List<ShareMedia> files, ShareListener listener) {
        // The dispatch is the same as in the Instagram handler: only files.get(0) is shared, and
        // an empty list throws before any listener call.
        ShareMedia base = files.get(0);
        if(base instanceof ImageMedia) {
            shareImage(socialName, activity, (ImageMedia) base, listener);
        }else if(base instanceof VideoMedia){
            shareVideo(socialName, activity,(VideoMedia)base,listener);
        }else if(base instanceof UrlMedia){
            shareText(socialName, activity, (UrlMedia) base, listener);
        }else if(base instanceof TextContent){
            shareLink(socialName, activity,(TextContent)base,listener);
        }else{
            listener.onShareError(socialName,new SocialException(socialName+" does not support media type"));
        }
    }

    @Override
    protected void shareText(String socialName, Activity activity,UrlMedia url, ShareListener listener) {
        // The inherited shareText runs before the composer, and whatever it does happens in
        // addition to the tweet composer below.
        super.shareText(socialName, activity,url, listener);
        try {
            // The URL string goes in as the tweet's text, not through the builder's url field.
            new TweetComposer.Builder(activity)
                    .text(url.getUrl())
                    .show();

            listener.onShareSuccess(socialName);
        } catch (Exception e) {
            listener.onShareError(socialName, new SocialException(e));
        }
    }

    @Override
    protected void shareImage(String socialName, Activity activity, ImageMedia image, ShareListener listener) {
        super.shareImage(socialName, activity, image, listener);
        try {
            // Permission is only checked here and never requested, so the caller must obtain it
            // beforehand.
            if(ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                new TweetComposer.Builder(activity)
                        .image(image.getImageUri())
                        .show();

                listener.onShareSuccess(socialName);
            }else {
                listener.onShareError(socialName, new SocialException("Please check the Manifest.permission.WRITE_EXTERNAL_STORAGE permission"));
            }
        } catch (Exception e) {
            listener.onShareError(socialName, new SocialException(e));
        }
    }

    @Override
    protected void shareVideo(String socialName, Activity activity, VideoMedia video, ShareListener listener) {
        super.shareVideo(socialName, activity, video, listener);
        try {
            if(ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // The composer receives the video's getImageUri value through its image slot.
                Uri uri = video.getImageUri();

                new TweetComposer.Builder(activity)
                        .image(uri)
                        .show();

                listener.onShareSuccess(socialName);
            }else {
                listener.onShareError(socialName, new SocialException("Please check the Manifest.permission.WRITE_EXTERNAL_STORAGE permission"));
            }
        } catch (Exception e) {
            listener.onShareError(socialName, new SocialException(e));
        }
    }

    @Override
    protected void shareLink(String socialName, Activity activity, TextContent vTextLink, ShareListener listener) {
        super.shareLink(socialName, activity, vTextLink, listener);
        try {
            new TweetComposer.Builder(activity)
                    .url(new URL(vTextLink.getText()))
                    .show();

            // Success means the composer was shown. Whether the tweet is actually posted is not
            // tracked.
            listener.onShareSuccess(socialName);
        } catch (Exception e) {
            listener.onShareError(socialName, new SocialException(e));
        }
    }

    @Override
    protected String getTargetPackage() {
        return "com.twitter.android";
    }

}
