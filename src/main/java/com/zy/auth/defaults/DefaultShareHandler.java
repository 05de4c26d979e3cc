/*
 * Share channel with no target package. It takes the first media item and routes it by type to the
 * base-class or local share methods. For text content it builds a plain-text ACTION_SEND intent
 * and wraps it in a system chooser open to any app that accepts it.
 */
package com.zy.auth.defaults;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zy.auth.ShareChannel;
import com.zy.auth.ShareListener;
import com.zy.auth.SocialException;
import com.zy.auth.model.ImageMedia;
import com.zy.auth.model.ShareMedia;
import com.zy.auth.model.TextContent;
import com.zy.auth.model.UrlMedia;
import com.zy.auth.model.VideoMedia;
import com.zy.auth.res.ShareResources;

import java.util.List;

class DefaultShareHandler extends ShareChannel {
    @Override
    protected String getTargetPackage() {
        // A null package keeps the setPackage step in shareLink from running, so the chooser lists
        // every text/plain handler.
        return null;
    }


    @Override
    protected void shareMultiple(final String tag, final Activity activity,
            final List<ShareMedia> medias, final ShareListener listener) {

        // Only the first item is used, and an empty list throws here before any branch. An item of
        // none of the four types falls through with no listener call.
        final ShareMedia shareMedia = medias.get(0);
        if (shareMedia instanceof ImageMedia) {
            shareImage(tag, activity, (ImageMedia) shareMedia, listener);
        } else if (shareMedia instanceof VideoMedia) {
            shareVideo(tag, activity, (VideoMedia) shareMedia, listener);
        } else if (shareMedia instanceof UrlMedia) {
            shareText(tag, activity, (UrlMedia) shareMedia, listener);
        } else if (shareMedia instanceof TextContent) {
            shareLink(tag, activity, (TextContent) shareMedia, listener);
        }
    }

    @Override
    protected void shareLink(final String tag, final Activity activity,
            final TextContent text, final ShareListener listener) {
        super.shareLink(tag, activity, text, listener);
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // getTitle returns null for an empty title, so the ': ' separator is added only when a
            // real title exists; title Offer and text Half price give Offer: Half price.
            if (!TextUtils.isEmpty(text.getTitle())) {
                stringBuilder.append(text.getTitle());
                stringBuilder.append(": ");
            }

            stringBuilder.append(text.getText());

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
            if(!TextUtils.isEmpty(getTargetPackage())){
                sendIntent.setPackage(getTargetPackage());
            }
            activity.startActivity(Intent.createChooser(sendIntent,
                    activity.getString(ShareResources.StringIds.share_to)));

        } catch (Exception e) {
            listener.onShareError(tag, new SocialException(e));
        }
    }
}
