package com.zy.auth.facebook;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.u1298;
import com.facebook.share.model.u1ec9;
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
        // Only the first TextContent is shared. If the list has none, no listener method is
        // called.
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
            u1298 content = new u1298.u353d_2()
                    .㔽(Uri.parse(link.getText()))
                    .ኘ(link.getTitle())
                    .㔽(new u1ec9.u353d_2().㔽(link.getDescription()).㔽())
                    .㲮(link.getUrl())
                    .㔽();
            // If this check fails, nothing is shown and the error text comes from
            // app_messenger_not_installed.
            if (com.facebook.share.widget.u353d_2.㔽(content.getClass())) {
                com.facebook.share.widget.u353d_2.㔽(activity, content);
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
        // This is the Facebook app package, not a Messenger package.
        return "com.facebook.katana";
    }
}
