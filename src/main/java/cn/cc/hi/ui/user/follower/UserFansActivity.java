/*
 * Member list screen showing a member's fans, built on UserListActivity with FansLoader. The
 * member id travels in the "bundle_mid" extra: start puts it there and createLoader reads it back.
 * The nav bar's more button opens friend search.
 */
package cn.cc.hi.ui.user.follower;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.cc.hi.R;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.ui.contact.SeekFriendsActivity;

public class UserFansActivity extends UserListActivity {
    public static void start(Context context, long mid) {
        Intent intent = new Intent(context, UserFansActivity.class);
        intent.putExtra("bundle_mid", mid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navBar.setOnMoreClickListener(this::onSeekFriendsClick);
    }

    private void onSeekFriendsClick(View view) {
        SeekFriendsActivity.start(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.fans);
    }

    @Override
    protected FollowListPresenter createLoader() {
        // Without the extra, the signed-in account's id is used. An id of 0 finishes the screen
        // and returns null, and the base class also finishes on a null loader.
        long mid = getIntent().getLongExtra("bundle_mid", Account.INSTANCE.getUserId());
        if (mid == 0) {
            finish();
            return null;
        }
        return new FansLoader(mid);
    }
}
