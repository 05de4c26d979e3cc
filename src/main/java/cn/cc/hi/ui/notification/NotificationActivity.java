/*
 * Hosts NotifyMsgTabFragment in the R.id.fragment container with immersive mode turned off. The
 * fragment is added only on a fresh start, because with a saved state the fragment manager
 * restores it and adding again would stack a second copy.
 */
package cn.cc.hi.ui.notification;

import android.os.Bundle;

import cn.cc.hi.R;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.message.NotifyMsgTabFragment;

public class NotificationActivity extends BaseActivity {

    @Override
    protected boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);

        if (savedInstanceState == null) {
            addNotifyFragment();
        }
    }

    private void addNotifyFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment, NotifyMsgTabFragment.newInstance())
                .commit();
    }
}
