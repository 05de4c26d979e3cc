/*
 * Shares text to LINE by encoding a message into LINE's text URI and opening it with ACTION_VIEW,
 * rather than through a send intent or a chooser.
 */
package com.zy.auth.line;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.cc.base.util.ToastUtil;

import com.zy.auth.ShareChannel;
import com.zy.auth.ShareListener;
import com.zy.auth.SocialException;
import com.zy.auth.model.ShareMedia;
import com.zy.auth.model.TextContent;

import java.net.URLEncoder;
import java.util.List;

class LineShareHandler extends ShareChannel {

    @Override
    protected String getTargetPackage() {
        return "jp.naver.line.android";
    }

    @Override
    protected void shareMultiple(final String tag, final Activity activity,
            final List<ShareMedia> medias, final ShareListener listener) {

        // A null or empty list ends the call with no listener callback.
        if (medias == null || medias.isEmpty()) {
            return;
        }

        TextContent text = null;

        // Only the first TextContent counts; other media types are skipped and later text items
        // ignored. With no text item at all, the method also returns silently.
        for (ShareMedia media : medias) {
            if (media instanceof TextContent) {
                text = (TextContent) media;
                break;
            }
        }

        if (text == null) {
            return;
        }

        try {
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(text.getTitle())) {
                stringBuilder.append(text.getTitle());
                stringBuilder.append(" ");
            }

            stringBuilder.append(text.getText());
            // Title and text are joined by one space and then form-encoded, so spaces become plus
            // signs: title Hi and text there give Hi+there in the URI.
            String message = URLEncoder.encode(stringBuilder.toString(), "UTF-8");
            // LINE's text-message scheme opens the app with the message prefilled
            Uri lineUri = Uri.parse("line://msg/text/" + message);
            Intent intent = new Intent(Intent.ACTION_VIEW, lineUri);
            activity.startActivity(intent);
            listener.onShareSuccess(tag);
        } catch (Exception e) {
            // Any failure, including no app handling the line scheme, shows a not-installed toast,
            // prints the trace and reports the error. Success is reported as soon as the activity
            // starts.
            ToastUtil.showShort(activity.getString(LineResources.StringIds.app_line_not_installed));
            e.printStackTrace();
            listener.onShareError(tag, new SocialException(e));
        }
    }

    @Override
    protected void shareLink(final String tag, final Activity activity,
            final TextContent text, final ShareListener listener) {

    }

}
