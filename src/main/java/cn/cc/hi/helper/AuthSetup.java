/*
 * Registers social login platforms, keyed by string names, with the shared SocialManager.
 */
package cn.cc.hi.helper;

import android.app.Application;

import cn.cc.hi.R;

import com.zy.auth.SocialConfigBuilder;
import com.zy.auth.SocialManager;
import com.zy.auth.defaults.DefaultPlatform;
import com.zy.auth.facebook.FacebookPlatform;
import com.zy.auth.google.GooglePlatform;
import com.zy.auth.instagram.InstagramPlatform;
import com.zy.auth.line.LinePlatform;
import com.zy.auth.twitter.TwitterPlatform;
import com.zy.auth.whatsapp.WhatsAppPlatform;

public class AuthSetup {
    public static void initAuth(Application app, boolean debugMode) {
        // Platforms are registered only when debugMode is true; otherwise this method configures
        // nothing and does not initialize SocialManager.
        if (debugMode) {
            SocialConfigBuilder b = new SocialConfigBuilder(app);
                // Some keys reuse a platform class with a separate instance each: ins_link and
                // ins_media both get an InstagramPlatform, and messenger and facebook both get a
                // FacebookPlatform. Google alone takes an argument, the server client ID read from
                // string resources.
                b.addPlatform("facebook",
                            new FacebookPlatform())
                    .addPlatform("ins_link",
                            new InstagramPlatform())
                    .addPlatform("ins_media",
                            new InstagramPlatform())
                    .addPlatform("whatsapp",
                            new WhatsAppPlatform())
                    .addPlatform("twitter",
                            new TwitterPlatform())
                    .addPlatform("messenger",
                            new FacebookPlatform())
                    .addPlatform("line",
                            new LinePlatform())
                    .addPlatform("default",
                            new DefaultPlatform())
                    .addPlatform("google", new GooglePlatform(app.getString(R.string.google_server_client_id)));
            // build runs only after every platform has been added, so init receives the complete
            // set.
            SocialManager.getInstance().init(b.build());
        }
    }

}
