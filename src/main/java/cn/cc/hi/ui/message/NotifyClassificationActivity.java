/*
 * Opens a notification category screen. start puts an integer type into the launching intent, and
 * onCreate maps that type to a toolbar title and a child fragment. The activity finishes when the
 * intent is missing or the type is unknown. setupToolbar runs last to wire back navigation and set
 * the title.
 */
package cn.cc.hi.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.contact.SeekFriendsActivity;
import cn.cc.hi.ui.message.notifypager.NotifyClassificationFragment;
import cn.cc.hi.ui.message.sessionpager.SessionFragment;
import cn.cc.hi.widget.NotifyToolbarView;

/**
 * Classification page that hosts a notify or session fragment chosen by the notify type.
 */
public class NotifyClassificationActivity extends BaseActivity
{

    public static  String EXTRA_NOTIFY_TYPE = "notify_type";

    @BindView( R.id.notify_toolbar) NotifyToolbarView notifyToolbar;

    /**
     * A null context does nothing; otherwise the type goes as an int extra under EXTRA_NOTIFY_TYPE
     * and is read back in onCreate.
     */
    public static void start(Context context, int notifyType){
        if (context != null)
        {
            Intent intent = new Intent(context, NotifyClassificationActivity.class);
            intent.putExtra(EXTRA_NOTIFY_TYPE, notifyType);
            context.startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_notify_classification);

        String title = null;
        Fragment subFragment = null;

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as 0, which matches no case below, so subFragment stays null
            // and the activity finishes.
            int notifyType = intent.getIntExtra(EXTRA_NOTIFY_TYPE, 0);
            switch (notifyType) {
                case 1:
                    title = StringResources.getString(R.string.notify_head_like);
                    subFragment = NotifyClassificationFragment.newInstance(notifyType);
                    break;
                case 2:
                    title = StringResources.getString(R.string.notify_head_chat);
                    subFragment = SessionFragment.newInstance();
                    break;
                case 3:
                    title = StringResources.getString(R.string.notify_head_follow);
                    subFragment = NotifyClassificationFragment.newInstance(notifyType);
                    // Only type 3 adds the right-hand toolbar button, which opens the friend
                    // search screen through onSeekFriendsClick.
                    notifyToolbar.setRightImage(R.drawable.ic_seek_friends_entrance, this::onSeekFriendsClick);
                    break;
            }

            if (subFragment != null){
                // On recreation the fragment manager restores the fragment it added before, so
                // adding again would put a second copy into R.id.fragment.
                if (savedInstanceState == null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment, subFragment).commit();
                }
            }else{
                finish();
            }
        }else{
            finish();
        }

        // This runs even after finish(); title is then null, so setupToolbar sets only the back
        // listener.
        setupToolbar(title);
    }

    private void onSeekFriendsClick(View view) {
        SeekFriendsActivity.start(this);
    }

    private void onBackClick(View view){
        finish();
    }

    private void setupToolbar(String title){
        notifyToolbar.setBackClickListener(this::onBackClick);

        if (!TextUtils.isEmpty(title)){
            notifyToolbar.setTitle(title);
        }
    }
}
