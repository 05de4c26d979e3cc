/*
 * Shares one media item to WhatsApp by routing the first list item by type. Each path builds an
 * ACTION_SEND intent pinned to the WhatsApp package and opens it through a system chooser. It
 * reports success once the chooser starts, or an error if anything throws. Image and video use the
 * same caption recipe, built from title, content, summary and link.
 */
package com.zy.auth.whatsapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zy.auth.ShareChannel;
import com.zy.auth.ShareListener;
import com.zy.auth.SocialException;
import com.zy.auth.model.ImageMedia;
import com.zy.auth.model.ShareMedia;
import com.zy.auth.model.TextContent;
import com.zy.auth.model.UrlMedia;
import com.zy.auth.model.VideoMedia;

import java.util.List;

class WhatsAppShareHandler extends ShareChannel {
    @Override
    protected String getTargetPackage() {
        // Non-empty, so every intent built below is limited to this package through setPackage.
        return "com.whatsapp";
    }


    @Override
    protected void shareMultiple(final String tag, final Activity activity,
            final List<ShareMedia> medias, final ShareListener listener) {

        // Only the first item is used and the rest are ignored. An empty list throws here, outside
        // any try, and an unknown type gets an onShareError naming the tag.
        final ShareMedia shareMedia = medias.get(0);
        if (shareMedia instanceof ImageMedia) {
            shareImage(tag, activity, (ImageMedia) shareMedia, listener);
        } else if (shareMedia instanceof VideoMedia) {
            shareVideo(tag, activity, (VideoMedia) shareMedia, listener);
        } else if (shareMedia instanceof UrlMedia) {
            shareText(tag, activity, (UrlMedia) shareMedia, listener);
        } else if (shareMedia instanceof TextContent) {
            shareLink(tag, activity, (TextContent) shareMedia, listener);
        } else {
            listener.onShareError(tag, new SocialException(tag + " does not support media type"));
        }
    }

    @Override
    protected void shareLink(final String tag, final Activity activity,
            final TextContent text, final ShareListener listener) {
        // The base-class shareLink runs before the intent is built, and any success or error from
        // this method comes after it.
        super.shareLink(tag, activity, text, listener);
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // A non-empty title is joined to the text by ': ', so title News and text Out now
            // become News: Out now; without a title only the text is sent.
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
            // Here ShareResources resolves to the class in this package, while the image and video
            // paths name com.zy.auth.res.ShareResources explicitly.
            activity.startActivity(Intent.createChooser(sendIntent,
                    activity.getString(ShareResources.StringIds.share_to)));
            // Success means the chooser was launched, not that the user finished sending.
            listener.onShareSuccess(tag);

        } catch (Exception e) {
            listener.onShareError(tag, new SocialException(e));
        }
    }

    @Override
    protected void shareVideo(final String tag, final Activity activity,
            final VideoMedia image, final ShareListener listener) {
        try {
            Uri imageUri = image.getImageUri();

            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(image.getTitle())) {
                stringBuilder.append(image.getTitle() + "\n");
            }

            if (!TextUtils.isEmpty(image.getContent())) {
                stringBuilder.append(image.getContent() + "\n\n");
            }

            if (!TextUtils.isEmpty(image.getSummary())) {
                stringBuilder.append(image.getSummary() + "\n");
            }

            if (image.getLinkUri() != null) {
                stringBuilder.append(image.getLinkUri().toString());
            }
            String content = stringBuilder.toString();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("video/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // An empty caption leaves EXTRA_TEXT off entirely, so only the stream is sent.
            if (!TextUtils.isEmpty(content)) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
            }

            if(!TextUtils.isEmpty(getTargetPackage())){
                sendIntent.setPackage(getTargetPackage());
            }
            activity.startActivity(Intent.createChooser(sendIntent,
                    activity.getString(com.zy.auth.res.ShareResources.StringIds.share_to)));
            listener.onShareSuccess(tag);

        } catch (Exception e) {
            listener.onShareError(tag, new SocialException(e));
        }
    }

    @Override
    protected void shareImage(final String tag, final Activity activity,
            final ImageMedia image, final ShareListener listener) {
        try {
            // Title is followed by a newline, content by a blank line and summary by a newline,
            // and the link comes last with nothing after it. Title Sale and summary Today give
            // Sale, newline, Today, newline.
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(image.getTitle())) {
                stringBuilder.append(image.getTitle() + "\n");
            }

            if (!TextUtils.isEmpty(image.getContent())) {
                stringBuilder.append(image.getContent() + "\n\n");
            }

            if (!TextUtils.isEmpty(image.getSummary())) {
                stringBuilder.append(image.getSummary() + "\n");
            }

            // A null link adds nothing, so with every field empty the caption is an empty string.
            if (image.getLinkUri() != null) {
                stringBuilder.append(image.getLinkUri().toString());
            }
            String content = stringBuilder.toString();

            Uri imageUri = image.getImageUri();

            Intent sendIntent = new Intent()
                    .setAction(Intent.ACTION_SEND)
                    .setType("image/*")
                    .putExtra(Intent.EXTRA_STREAM, imageUri);
            if(!TextUtils.isEmpty(getTargetPackage())){
                sendIntent.setPackage(getTargetPackage());
            }
            if (!TextUtils.isEmpty(content)) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
            }
            activity.startActivity(Intent.createChooser(sendIntent,
                    activity.getString(com.zy.auth.res.ShareResources.StringIds.share_to)));
            listener.onShareSuccess(tag);
        } catch (Exception e) {
            listener.onShareError(tag, new SocialException(e));
        }
    }
}
