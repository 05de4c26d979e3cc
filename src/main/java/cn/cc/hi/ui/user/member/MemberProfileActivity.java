/*
 * Hosts a member's profile screen. The member id arrives as an intent extra, and a
 * MemberProfileFragment for it is added once or recovered after recreation. A result for request
 * code 101 with RESULT_OK tells the fragment to open the chat.
 */
package cn.cc.hi.ui.user.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cc.hi.R;
import cn.cc.hi.ui.base.BaseActivity;

public class MemberProfileActivity extends BaseActivity {

    private MemberProfileFragment fragment;

    public static void start(Context context, long memberId) {
        Intent intent = new Intent(context, MemberProfileActivity.class);
        intent.putExtra("bundle_member_id", memberId);
        // NEW_TASK lets this start from any Context, including one that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startForResult(Activity context, long memberId, int requestCode) {
        Intent intent = new Intent(context, MemberProfileActivity.class);
        intent.putExtra("bundle_member_id", memberId);
        // Without NEW_TASK, so the result returns to the calling activity.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail);

        long memberId = getIntent().getLongExtra("bundle_member_id", 0);
        // A missing extra reads as 0, and the screen then shows its layout with no fragment.
        if (memberId == 0)
            return;

        addFragment(memberId);
    }

    private void addFragment(long memberId) {
        // A recreated screen gets its fragment back from the fragment manager.
        fragment = (MemberProfileFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment != null) {
            return;
        }
        fragment = MemberProfileFragment.newInstance(memberId, "member_detail");
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment,
                        fragment)
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fragment is null when no member id was given, so such a result is ignored.
        if (requestCode == 101 && resultCode == RESULT_OK && fragment != null) {
            fragment.openChat();
        }
    }
}
