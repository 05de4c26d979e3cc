/*
 * Fills a post-like notification row from a Notify whose members JSON array is parsed into member
 * beans. The first member's nickname is shown, and the description is indented by that nickname's
 * measured width so the text starts after the name. With one member, the single-user string is
 * used and an avatar click opens that member's profile. With more members, a count string reports
 * how many others there are. The time is set even when members is null or empty.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.app.Activity;
import android.view.View;

import cn.cc.hi.R;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.util.SpanUtils;
import cn.cc.hi.util.TimeUtils;

import com.zy.util.JsonUtil;

import java.util.List;

import org.json.JSONArray;

public class PostLikeHolder extends NotifyPostLikeHolder {

    public PostLikeHolder(View root, Activity activity) {
        super(root, activity);
    }

    @Override
    protected void fromMessage(Notify notify) {
        if (notify == null) {
            return;
        }
        JSONArray members = notify.members;
        if (members != null && notify.members.length() > 0) {
            View.OnClickListener onThumbs = v -> {
                onThumbClick(v);
            };
            mThumb.setOnClickListener(onThumbs);
            // The array is re-serialised and parsed into beans. A null or empty result leaves the
            // nickname and description untouched.
            List<MemberInfoBean> list = JsonUtil.parseList(notify.members.toString(), MemberInfoBean.class);
            if (list != null && !list.isEmpty()) {
                MemberInfoBean account = list.get(0);
                if (list.size() == 1) {
                    //头像
                    mContentContainer.setOnClickListener(onThumbs);
                    mAvatarsView.setOnClickListener(v -> {
                        openMemberProfile(account, v);
                    });
                    //昵称
                    mNick.setNick(account);
                    // Both measure specs are 0, which is UNSPECIFIED mode, so the view reports its
                    // natural width before layout for the indent below.
                    mNick.measure(0, 0);
                    //描述
                    mLikeDes.setText(SpanUtils.indent(StringResources.getString(R.string.download_your_post), mNick.getMeasuredWidth()));
                } else {
                    //头像
                    View.OnClickListener onContent = v -> {
                        onContentClick(v);
                    };
                    mContentContainer.setOnClickListener(onContent);
                    mAvatarsView.setOnClickListener(onContent);
                    //昵称
                    mNick.setNick(account);
                    mNick.measure(0, 0);
                    //描述
                    mLikeDes.setText(SpanUtils.indent(
                            StringResources.getFormattedString(R.string.two_download_your_post,
                                    list.size() - 1 + (list.size() >= 50 ? "+" : "")), mNick.getMeasuredWidth()));
                }
            }
        }
        // notify.time is in seconds and is scaled to milliseconds; a value of 0 shows an empty
        // string.
        mTime.setText(notify.time == 0 ? "" : TimeUtils.formatRelativeTime(notify.time * 1000L));
    }


    private void openMemberProfile(MemberInfoBean profile, View v) {
        MemberProfileActivity.start(itemView.getContext(), profile.id);
    }

    private static void onThumbClick(View v) {
    }

    private static void onContentClick(View v) {
    }
}
