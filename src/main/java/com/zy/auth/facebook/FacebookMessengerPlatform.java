/*
 * Messenger share channel: shareMultiple takes only the first TextContent in the list and ignores
 * all other media. shareLink builds link content and opens the Messenger message dialog if the SDK
 * says it can be shown. If the list holds no TextContent, neither listener callback fires.
 */
package com.zy.auth.facebook;

import android.app.Activity;
import android.net.Uri;

import cn.cc.hi.R;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareHashtag;
import com.zy.auth.ShareChannel;
import com.zy.auth.ShareListener;
import com.zy.auth.SocialException;
import com.zy.auth.model.ShareMedia;
import com.zy.auth.model.TextContent;

import java.util.List;

/**
 * FB messenger
 */
public class FacebookMessengerPlatform extends ShareChannel {

    @Override
    protected void shareMultiple(String name, Activity activity, List<ShareMedia> list, ShareListener listener) {
        for (ShareMedia share : list) {
            if (share instanceof TextContent) {
                shareLink(name, activity, (TextContent) share, listener);
                break;
            }
        }
    }

    @Override
    protected void shareLink(String name, Activity activity, TextContent link, ShareListener listener) {
        try {
            // Field mapping: text becomes the content URL, title the title, description the
            // hashtag, and url the quote.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link.getText()))
                    .setContentTitle(link.getTitle())
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag(link.getDescription()).build())
                    .setQuote(link.getUrl())
                    .build();
            // When canShow is false, the error carries the app's messenger-not-installed string.
            if (com.facebook.share.widget.MessageDialog.canShow(content.getClass())) {
                com.facebook.share.widget.MessageDialog.show(activity, content);
                // Success is reported right after the dialog opens, before the user sends
                // anything.
                listener.onShareSuccess(name);
            } else {
                listener.onShareError(name, new SocialException(activity.getString(R.string.app_messenger_not_installed)));
            }
        } catch (Exception e) {
            listener.onShareError(name, new SocialException(e));
        }
    }

    @Override
    protected String getTargetPackage() {
        // Only the base Intent helpers read this, and this channel does not call them.
        return "com.facebook.katana";
    }
}
