/*
 * Regular Facebook share channel, where the first item decides the path. A TextContent goes to
 * shareLink as a link post. Otherwise, images and videos in the list are gathered into one media
 * content shown by ShareDialog in automatic mode, and a first item that is UrlMedia is rejected
 * with an error. This path never uses the base Intent helpers or the target package.
 */
package com.zy.auth.facebook;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.widget.ShareDialog;
import com.zy.auth.ShareChannel;
import com.zy.auth.ShareListener;
import com.zy.auth.SocialException;
import com.zy.auth.model.ImageMedia;
import com.zy.auth.model.ShareMedia;
import com.zy.auth.model.TextContent;
import com.zy.auth.model.UrlMedia;
import com.zy.auth.model.VideoMedia;

import java.util.List;

/**
 * Facebook share channel
 */
class FacebookShareChannel extends ShareChannel {

    @Override
    protected void shareMultiple(String name, Activity activity, List<ShareMedia> list, ShareListener listener) {
        // The list is non-empty here because ShareChannel.share checks it before calling.
        ShareMedia firstShare = list.get(0);
        //如果分享第一个媒体是分享一个链接
        if (firstShare instanceof TextContent) {
            shareLink(name, activity, (TextContent) firstShare, listener);
        } else {
            ShareMediaContent.Builder builder = new ShareMediaContent.Builder();
            for (int i = 0; i < list.size(); i++) {
                ShareMedia share = list.get(i);
                // Checks firstShare rather than share, so the outcome is the same on every pass
                // and is decided on the first one, before anything is added.
                if (firstShare instanceof UrlMedia) {
                    listener.onShareError(name, new SocialException(name + " does not support share the text content"));
                    return;
                }
                if (share instanceof ImageMedia) {
                    ImageMedia image = (ImageMedia) share;
                    // Each image becomes a SharePhoto from its Uri and each video a ShareVideo
                    // from its local Uri; any other type adds nothing.
                    builder.addMedium(new SharePhoto.Builder().setImageUrl(image.getImageUri()).build());
                } else if (share instanceof VideoMedia) {
                    VideoMedia video = (VideoMedia) share;
                    builder.addMedium(new ShareVideo.Builder().setLocalUrl(video.getImageUri()).build());
                }
            }
            // Exceptions from building or showing propagate to ShareChannel.share, which reports
            // them as onShareError; success follows a normal return from show.
            new ShareDialog(activity).show(builder.build(), ShareDialog.Mode.AUTOMATIC);
            listener.onShareSuccess(name);
        }
    }

    @Override
    protected String getTargetPackage() {
        return "com.facebook.katana";
    }

    @Override
    protected void shareLink(String name, Activity activity, TextContent link, ShareListener listener) {
        try {
            // Same field mapping as the Messenger channel: text is the URL, description the
            // hashtag, url the quote.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link.getText()))
                    .setContentTitle(link.getTitle())
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag(link.getDescription()).build())
                    .setQuote(link.getUrl())
                    .build();
            ShareDialog shareDialog = new ShareDialog(activity);
            // Unlike the Messenger channel, canShow is asked about this exact content in AUTOMATIC
            // mode, which lets the SDK pick the native or web dialog.
            if (shareDialog.canShow(content, ShareDialog.Mode.AUTOMATIC)) {
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                listener.onShareSuccess(name);
            } else {
                listener.onShareError(name, new SocialException(name + " does not support share the web content"));
            }
        } catch (Exception e) {
            listener.onShareError(name, new SocialException(e));
        }
    }
}
