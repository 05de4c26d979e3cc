/*
 * Member list screen showing whom a member follows, built on UserListActivity with FollowsLoader.
 * It also offers static launchers for this screen and for the member profile screen, and both pass
 * the member id through the "bundle_mid" extra.
 */
package cn.cc.hi.ui.user.follower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.cc.hi.R;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.ui.contact.SeekFriendsActivity;
import cn.cc.hi.ui.user.member.MemberProfileActivity;

public class UserFollowsActivity extends UserListActivity {


    /**
     * Without an id, createLoader falls back to the signed-in account's id.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserFollowsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the profile screen for a result under requestCode without a member id; the overload
     * below also adds "bundle_mid".
     */
    public static void openProfileForResult(Activity activity,int requestCode) {
        Intent intent = new Intent(activity, MemberProfileActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    public static void start(Context context, long mid) {
        Intent intent = new Intent(context, UserFollowsActivity.class);
        intent.putExtra("bundle_mid", mid);
        context.startActivity(intent);
    }
    public static void openProfileForResult(Activity activity, long mid,int requestCode) {
        Intent intent = new Intent(activity, MemberProfileActivity.class);
        intent.putExtra("bundle_mid", mid);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The nav bar's more button opens friend search.
        navBar.setOnMoreClickListener(this::onSeekFriendsClick);
    }

    private void onSeekFriendsClick(View view){
        SeekFriendsActivity.start(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.member_follow);
    }

    @Override
    protected FollowListPresenter createLoader() {
        // An id of 0 finishes the screen, and the null return makes the base class finish as well.
        long mid = getIntent().getLongExtra("bundle_mid", Account.INSTANCE.getUserId());
        if (mid == 0) {
            finish();
            return null;
        }
        return new FollowsLoader(mid);
    }
}
