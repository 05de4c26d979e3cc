package com.zy.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zy.auth.defaults.DefaultPlatform;
import com.zy.auth.model.ShareMedia;
import com.zy.auth.model.TextContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import cn.cc.hi.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareTest {
    private String error;

    @Test
    public void defaultPlatformSharesTextThroughChooserTitledFromAppResources() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SocialManager.getInstance().init(new SocialConfigBuilder(activity.getApplication())
                .addPlatform("default", new DefaultPlatform()).build());

        SocialManager.getInstance().getPlatform("default").share("default", activity,
                Collections.<ShareMedia>singletonList(new TextContent("hi")), listener());

        assertNull(error);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_to),
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private ShareListener listener() {
        return new ShareListener() {
            @Override
            public void onShareSuccess(String platform) {
            }

            @Override
            public void onShareError(String platform, SocialException e) {
                error = platform + ": " + e;
            }
        };
    }
}
