// Stand-in for Twitter Kit's tweet composer (com.twitter.sdk.android:tweet-composer), which no
// registry here serves. Only the members that com.zy.auth.twitter.TwitterShareHandler calls: it
// hands the tweet to the Twitter app with a send intent, or to the web tweet page when the app is
// not installed.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URL;

/**
 * Only the nested Builder holds code; the outer class keeps just the app package name and the web
 * page template.
 */
public class TweetComposer {

    private static final String TWITTER_PACKAGE = "com.twitter.android";
    private static final String WEB_INTENT = "https://twitter.com/intent/tweet?text=%s&url=%s";

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;
        private Uri image;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        /**
         * Any text, null included, replaces the last one here, whereas Twitter Kit's builder
         * rejects null text and throws once text is already set.
         */
        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public void show() {
            context.startActivity(createIntent());
        }

        private Intent createIntent() {
            String body = text == null ? "" : text;
            if (url != null) {
                body = body.isEmpty() ? url.toString() : body + " " + url;
            }
            if (isInstalled()) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(TWITTER_PACKAGE);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                if (image != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, image);
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.setType("text/plain");
                }
                return intent;
            }
            String web = String.format(WEB_INTENT, Uri.encode(text == null ? "" : text),
                    Uri.encode(url == null ? "" : url.toString()));
            return new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        }

        private boolean isInstalled() {
            try {
                context.getPackageManager().getPackageInfo(TWITTER_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
