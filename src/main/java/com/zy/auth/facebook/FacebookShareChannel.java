package com.zy.auth.facebook;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.u1298;
import com.facebook.share.model.u150b;
import com.facebook.share.model.u16d4;
import com.facebook.share.model.u1ec9;
import com.facebook.share.model.u766;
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
        // Only the first item picks the mode. A TextContent first makes this a link share, and the
        // rest of the list is ignored.
        ShareMedia firstShare = list.get(0);
        //如果分享第一个媒体是分享一个链接
        if (firstShare instanceof TextContent) {
            shareLink(name, activity, (TextContent) firstShare, listener);
        } else {
            u16d4.u353d_2 builder = new u16d4.u353d_2();
            for (int i = 0; i < list.size(); i++) {
                ShareMedia share = list.get(i);
                if (firstShare instanceof UrlMedia) {
                    listener.onShareError(name, new SocialException(name + " does not support share the text content"));
                    break;
                }
                // Only images and videos are added; other media types are skipped.
                if (share instanceof ImageMedia) {
                    ImageMedia image = (ImageMedia) share;
                    builder.㔽(new u150b.u353d_2().㔽(image.getImageUri()).㲮());
                } else if (share instanceof VideoMedia) {
                    VideoMedia video = (VideoMedia) share;
                    builder.㔽(new u766.u353d_2().㔽(video.getImageUri()).㔽());
                }
            }
            new ShareDialog(activity).Ⴟ(builder.㔽(), ShareDialog.Mode.AUTOMATIC);
            // Reported as soon as the dialog is asked to show, not after the post is made.
            listener.onShareSuccess(name);
        }
    }

    @Override
    protected String getTargetPackage() {
        // The same package serves the Intent-based shares and FacebookPlatform.isInstalled.
        return "com.facebook.katana";
    }

    @Override
    protected void shareLink(String name, Activity activity, TextContent link, ShareListener listener) {
        try {
            u1298 content = new u1298.u353d_2()
                    .㔽(Uri.parse(link.getText()))
                    .ኘ(link.getTitle())
                    .㔽(new u1ec9.u353d_2().㔽(link.getDescription()).㔽())
                    .㲮(link.getUrl())
                    .㔽();
            ShareDialog shareDialog = new ShareDialog(activity);
            // The dialog is shown only when this check passes for the content and AUTOMATIC mode;
            // otherwise the listener gets an error and nothing is shown.
            if (shareDialog.㔽(content, ShareDialog.Mode.AUTOMATIC)) {
                shareDialog.Ⴟ(content, ShareDialog.Mode.AUTOMATIC);
                listener.onShareSuccess(name);
            } else {
                listener.onShareError(name, new SocialException(name + " does not support share the web content"));
            }
        } catch (Exception e) {
            // Builder or dialog exceptions, such as an unparsable text, become onShareError.
            listener.onShareError(name, new SocialException(e));
        }
    }
}
