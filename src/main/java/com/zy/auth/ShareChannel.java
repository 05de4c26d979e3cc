/*
 * Base for share targets: share() checks the media list and the Activity, then hands off to
 * shareMultiple, which each channel implements, and turns any exception into onShareError. The
 * text, image and video helpers each build an ACTION_SEND Intent. They limit it to
 * getTargetPackage() when that is non-empty, open a chooser, and report success as soon as the
 * chooser is started. A success callback therefore means the chooser launched, not that the user
 * finished sharing.
 */
package com.zy.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zy.auth.model.ImageMedia;
import com.zy.auth.model.ShareMedia;
import com.zy.auth.model.TextContent;
import com.zy.auth.model.UrlMedia;
import com.zy.auth.model.VideoMedia;
import com.zy.auth.res.ShareResources;

import java.util.List;

/**
 * 一个分享渠道，可能是一个平台，也可能是一个次级的渠道
 * 比如Facebook分享下面可能有Messenger渠道
 */
public abstract class ShareChannel {

    /**
     * 分享
     */
    public void share(String name, Activity activity, List<ShareMedia> list, ShareListener listener) {
        // Exceptions thrown by a subclass's shareMultiple are caught below, so callers see
        // failures only through the listener.
        try {
            // A null or empty list is rejected before the Activity is looked at.
            if (list != null && !list.isEmpty()) {
                // A finishing Activity cannot host the chooser or dialog, so it is treated like a
                // missing one.
                if (activity == null || activity.isFinishing()) {
                    // With a null listener, every failure in share() is silent.
                    if (listener != null) {
                        listener.onShareError(name, new SocialException("Can't get the Activity"));
                    }
                } else {
                    shareMultiple(name, activity, list, listener);
                }
            } else if (listener != null) {
                listener.onShareError(name, new SocialException("No share medias!"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onShareError(name, new SocialException(e));
            }
        }
    }

    /**
     * 分享多个媒体资源，由各渠道实现
     */
    protected abstract void shareMultiple(String name, Activity activity, List<ShareMedia> list, ShareListener listener);

    /**
     * Package to restrict Intents to; null or empty leaves any matching app eligible.
     */
    protected abstract String getTargetPackage();

    /**
     * 分享纯文本
     *
     * @param name     平台名
     * @param media    分享的文本内容
     */
    protected void shareText(String name, Activity activity, UrlMedia media, ShareListener listener) {
        // Unlike share(), these helpers call the listener without a null check, so they need a
        // non-null listener; a null media or Activity ends in onShareError.
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The text sent is the media's URL string.
            shareIntent.putExtra(Intent.EXTRA_TEXT, media.getUrl());
            if (!TextUtils.isEmpty(getTargetPackage())) {
                shareIntent.setPackage(getTargetPackage());
            }
            // The chooser title comes from ShareResources; success is reported once startActivity
            // returns.
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(ShareResources.StringIds.share_to)));
            listener.onShareSuccess(name);
        } catch (Exception error) {
            listener.onShareError(name, new SocialException(error));
        }
    }

    /**
     * 分享链接(仅部分平台支持)
     *
     * @param name     平台名
     * @param link     链接
     */
    protected void shareLink(String name, Activity activity, TextContent link, ShareListener listener) {
    }

    /**
     * 用Intent分享图片
     *
     * @param name     分享渠道名称
     * @param image    分享的图片
     */
    protected void shareImage(String name, Activity activity, ImageMedia image, ShareListener listener) {
        try {
            Uri uri = image.getImageUri();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            if (!TextUtils.isEmpty(getTargetPackage())) {
                shareIntent.setPackage(getTargetPackage());
            }
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(ShareResources.StringIds.share_to)));
            listener.onShareSuccess(name);
        } catch (Exception error) {
            listener.onShareError(name, new SocialException(error));
        }
    }

    /**
     * 用Intent分享视频
     */
    protected void shareVideo(String name, Activity activity, VideoMedia video, ShareListener listener) {
        try {
            // Video media exposes its Uri through getImageUri, the same accessor name that images
            // use.
            Uri uri = video.getImageUri();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            if (!TextUtils.isEmpty(getTargetPackage())) {
                shareIntent.setPackage(getTargetPackage());
            }
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(ShareResources.StringIds.share_to)));
            listener.onShareSuccess(name);
        } catch (Exception error) {
            listener.onShareError(name, new SocialException(error));
        }
    }
}
