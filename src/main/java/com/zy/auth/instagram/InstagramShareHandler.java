/*
 * Sends Instagram shares through ShareChannel. shareMultiple picks a method by the type of the
 * first item, and text is posted as a plain-text ACTION_SEND intent shown in a chooser and aimed
 * at the Instagram package. Image, video and URL sharing are inherited from ShareChannel because
 * they are not overridden here.
 */
package com.zy.auth.instagram;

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

import java.util.List;

class InstagramShareHandler extends ShareChannel {

    @Override
    protected void shareMultiple(String socialName, Activity activity, List<ShareMedia> files, ShareListener listener) {
        // Only the first item decides the route and is shared, and the rest of the list is not
        // read. An empty list throws IndexOutOfBoundsException from get(0).
        ShareMedia base = files.get(0);
        if(base instanceof ImageMedia) {
            shareImage(socialName, activity, (ImageMedia) base, listener);
        }else if(base instanceof VideoMedia){
            shareVideo(socialName, activity,(VideoMedia)base,listener);
        }else if(base instanceof UrlMedia){
            // The parameter types fix the pairing: shareText takes UrlMedia and shareLink takes
            // TextContent.
            shareText(socialName, activity, (UrlMedia) base, listener);
        }else if(base instanceof TextContent){
            shareLink(socialName, activity,(TextContent)base,listener);
        }else{
            listener.onShareError(socialName,new SocialException(socialName+" does not support media type"));
        }
    }

    @Override
    protected void shareLink(String socialName, Activity activity, TextContent vTextLink, ShareListener listener) {

        try {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(vTextLink.getTitle())) {
                // A title of "News" with text "hi" gives the extra "News: hi". Without a title,
                // the extra is just the text.
                sb.append(vTextLink.getTitle()).append(": ");
            }
            sb.append(vTextLink.getText());

            Intent targeted = new Intent(Intent.ACTION_SEND);
            targeted.setType("text/plain");
            targeted.putExtra(Intent.EXTRA_TEXT, sb.toString());
            if(!TextUtils.isEmpty(getTargetPackage())) {
                targeted.setPackage(getTargetPackage());
            }
            activity.startActivity(Intent.createChooser(targeted, activity.getString(InstagramResources.StringIds.share_to)));

            // Success is reported once the chooser starts, not when the user finishes a post.
            listener.onShareSuccess(socialName);
        } catch (Exception e) {
            listener.onShareError(socialName, new SocialException(e));
        }
    }

    @Override
    protected String getTargetPackage() {
        return "com.instagram.android";
    }
}
