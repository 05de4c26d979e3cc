/*
 * Displays one, two or three member avatars using a layout that holds three alternative avatar
 * groups, with at most one group visible at a time. Callers pass either a JSON array of members or
 * an already parsed list. Both JSON entry points parse with JsonUtil and then hand off to
 * setMemberInfoDatas, which picks the group from the list size. Only the single-avatar group
 * reacts to taps, by opening a member profile.
 */
package cn.cc.hi.ui.message.notifypager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.cc.hi.R;
import cn.cc.hi.common.instance.AppConfigManager;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.widget.AvatarView;

import com.zy.util.JsonUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class LikeHolderAvaterView extends RelativeLayout {

    /**
     * Group used when exactly one member is shown; it is the only one that gets a click listener.
     */
    private AvatarView oneAvatar;

    /**
     * Container for the two-avatar layout. It is shown or hidden as a whole, while avatar1 and
     * avatar2 receive the images.
     */
    private View twoAvatarView;
    private AvatarView avatar1, avatar2;

    /**
     * Container used for three or more members; only the first three members get images.
     */
    private View threeAvatarView;
    private AvatarView avatar31, avatar32, avatar33;

    public LikeHolderAvaterView(Context context) {
        this(context, null);
    }

    public LikeHolderAvaterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeHolderAvaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as parent attaches the children, so initViews can find them
        // right after.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_notify_postlike_avater_view, this);
        initViews();
    }

    private void initViews() {
        oneAvatar = findViewById(R.id.one_avater);

        twoAvatarView = findViewById(R.id.two_avater_view);
        avatar1 = findViewById(R.id.avater1);
        avatar2 = findViewById(R.id.avater2);

        threeAvatarView = findViewById(R.id.three_avater_view);
        avatar31 = findViewById(R.id.avater_3_1);
        avatar32 = findViewById(R.id.avater_3_2);
        avatar33 = findViewById(R.id.avater_3_3);
    }

    /**
     * 加载json数据
     */
    public void setJsonArrayData(JSONArray jsonMembers) {
        if (jsonMembers != null && jsonMembers.length() > 0) {

            // parseList is given JSON text, so the array is turned back into a string first.
            List<MemberInfoBean> members = JsonUtil.parseList(jsonMembers.toString(), MemberInfoBean.class);
            setMemberInfoDatas(members);

        } else {
            // A null or empty array clears the view by hiding all three groups.
            setMemberInfoDatas(null);
        }
    }

    /**
     * 点赞数据绑定
     */
    public void setJsonOneData(JSONArray jsonMembers) {
        if (jsonMembers != null && jsonMembers.length() > 0) {

            List<MemberInfoBean> memberInfoBeans = JsonUtil.parseList(jsonMembers.toString(), MemberInfoBean.class);

            if (memberInfoBeans != null) {
                // Only the first parsed member is kept, so the single-avatar group is used even
                // when the array lists several members. For example, an array of 5 members gives a
                // one-item list.
                List<MemberInfoBean> tmps = new LinkedList<>();
                tmps.add(memberInfoBeans.get(0));
                setMemberInfoDatas(tmps);
            }
        } else {
            setMemberInfoDatas(null);
        }
    }

    /**
     * 根据数据显示不同的头像控件
     */
    public void setMemberInfoDatas(final List<MemberInfoBean> members) {
        // For a null or empty list, all avatar groups are hidden.
        if (members == null || members.isEmpty()) {

            oneAvatar.setVisibility(View.GONE);
            twoAvatarView.setVisibility(View.GONE);
            threeAvatarView.setVisibility(View.GONE);

            return;
        }
        if (members.size() == 1) {
            // Each branch hides the other groups before showing its own. A view rebound from three
            // members to one therefore shows no leftover group.
            twoAvatarView.setVisibility(View.GONE);
            threeAvatarView.setVisibility(View.GONE);

            oneAvatar.setVisibility(View.VISIBLE);
            oneAvatar.setAvatarByUrl(members.get(0).avatarId);

            // The tap reads members.get(0) when it happens, so the listener depends on the list
            // passed in this call.
            oneAvatar.setOnClickListener((v) -> {

                if (AppConfigManager.getInstance().getSystemMids().contains(members.get(0).id)) {
                    // 系统账号不能跳转
                } else {
                    MemberProfileActivity.start(LikeHolderAvaterView.this.getContext(), members.get(0).id);
                }
            });

        } else if (members.size() == 2) {
            oneAvatar.setVisibility(View.GONE);
            threeAvatarView.setVisibility(View.GONE);

            twoAvatarView.setVisibility(View.VISIBLE);
            avatar1.setAvatarByUrl(members.get(0).avatarId);
            avatar2.setAvatarByUrl(members.get(1).avatarId);

        } else {
            int count = members.size();
            oneAvatar.setVisibility(View.GONE);
            twoAvatarView.setVisibility(View.GONE);

            threeAvatarView.setVisibility(View.VISIBLE);

            // Any size above two lands here. A list of 7 still shows only indexes 0 to 2, and the
            // rest is not displayed.
            avatar31.setAvatarByUrl(members.get(0).avatarId);
            avatar32.setAvatarByUrl(members.get(1).avatarId);
            avatar33.setAvatarByUrl(members.get(2).avatarId);

        }
    }

}
