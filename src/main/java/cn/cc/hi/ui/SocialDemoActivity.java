/*
 * Demo screen that starts social login and sharing through the platform registry in SocialManager,
 * and reports results through the AuthListener and ShareListener callbacks it implements. Each
 * login button looks up one platform by key and calls login, with this activity as both the
 * context and the listener. The four share buttons use one click listener. It opens a dialog of
 * target keys: the chosen key selects the platform, and the id of the clicked button selects which
 * media is built. Each activity result goes to SocialManager, and errors are logged and also shown
 * as a toast.
 */
package cn.cc.hi.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.cc.hi.R;

import com.zy.auth.AuthListener;
import com.zy.auth.ShareListener;
import com.zy.auth.SocialException;
import com.zy.auth.SocialManager;
import com.zy.auth.SocialPlatform;
import com.zy.auth.model.ImageMedia;
import com.zy.auth.model.ShareMedia;
import com.zy.auth.model.TextContent;
import com.zy.auth.model.UrlMedia;
import com.zy.auth.model.VideoMedia;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 社交登录与分享演示
 */
public class SocialDemoActivity extends AppCompatActivity implements ShareListener, AuthListener {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_demo);
        findViewById(R.id.fake_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When getPlatform returns null for the key, the click does nothing.
                SocialPlatform p = SocialManager.getInstance().getPlatform("facebook");
                if (p != null) {
                    p.login(SocialDemoActivity.this, SocialDemoActivity.this);
                }
            }
        });
        findViewById(R.id.fake_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialPlatform p = SocialManager.getInstance().getPlatform("google");
                if (p != null) {
                    p.login(SocialDemoActivity.this, SocialDemoActivity.this);
                }
            }
        });
        // The same strings are the dialog labels and the platform keys, because the tapped index
        // maps back into this array; tapping the second entry gives which = 1, which gives
        // "facebook".
        final String[] shareTargets = new String[]{"ins_media", "facebook", "whatsapp", "twitter", "default"};
        // One listener serves all four share buttons, and the final view parameter lets the dialog
        // callback tell which button opened it.
        View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                new AlertDialog.Builder(SocialDemoActivity.this)
                        .setItems(shareTargets, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            String s1 = shareTargets[which];
                            SocialPlatform p = SocialManager.getInstance().getPlatform(s1);
                            if (p != null) {
                                // Stays null when the button id matches none of the four branches,
                                // and then nothing is shared.
                                ShareMedia shareMedia = null;
                                if (view.getId() == R.id.fake_text_share) {
                                    shareMedia = new UrlMedia("share test");
                                } else if (view.getId() == R.id.fake_image_share) {
                                    // Both media branches turn a fixed file path into a Uri
                                    // through SocialManager.getFileUri, using the given file
                                    // provider authority string.
                                    Uri uri = SocialManager.getFileUri(getApplicationContext(), new File("/storage/emulated/0/Download/cxk.png"), "com.efgiuhgef.fileprovider");
                                    shareMedia = new ImageMedia(uri);
                                } else if (view.getId() == R.id.fake_video_share) {
                                    Uri uri = SocialManager.getFileUri(getApplicationContext(), new File("/storage/emulated/0/Download/644282236.mp4"), "com.efgiuhgef.fileprovider");
                                    shareMedia = new VideoMedia(uri);
                                } else if (view.getId() == R.id.fake_web_share) {
                                    // The builder fills text, title, description and url before
                                    // build produces the media.
                                    shareMedia = TextContent.TextContentBuilder
                                            .create()
                                            .setText("https://stackoverflow.com/")
                                            .setTitle("StackOverFlow")
                                            .setDescription("omg")
                                            .setUrl("Ref:")
                                            .build();
                                }
                                if (shareMedia != null) {
                                    // share receives the chosen key, this activity as both context
                                    // and listener, and a two-element list that holds the same
                                    // media object twice.
                                    p.share(s1, SocialDemoActivity.this, Arrays.<ShareMedia>asList(shareMedia, shareMedia), SocialDemoActivity.this);
                                }
                            }
                            }
                        })
                        .show();
            }
        };
        findViewById(R.id.fake_text_share).setOnClickListener(shareListener);
        findViewById(R.id.fake_image_share).setOnClickListener(shareListener);
        findViewById(R.id.fake_video_share).setOnClickListener(shareListener);
        findViewById(R.id.fake_web_share).setOnClickListener(shareListener);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to SocialManager after the normal handling, so the platform flows
        // started here can see it.
        SocialManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onSuccess(String pid, JSONObject info) {
        Log.d("SocialApi", pid + " success:" + info);
    }
    
    @Override
    public void onCancel(String pid) {
        Log.d("SocialApi", pid + " cancel");
    }
    
    /**
     * Login errors are logged with a stack trace and also shown to the user as a short toast;
     * success and cancel are only logged.
     */
    @Override
    public void onError(String pid, SocialException e) {
        Log.d("SocialApi", pid + " error:" + e.getMessage());
        e.printStackTrace();
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onShareSuccess(String pid) {
        Log.d("SocialApi", pid + " share success");
    }
    
    /**
     * Share errors follow the same path as login errors: log, stack trace, then a short toast with
     * the exception message.
     */
    @Override
    public void onShareError(String pid, SocialException e) {
        Log.d("SocialApi", pid + " error:" + e.getMessage());
        e.printStackTrace();
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }
    
}
