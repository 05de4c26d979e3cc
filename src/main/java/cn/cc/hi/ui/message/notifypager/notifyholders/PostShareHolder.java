/*
 * Fills a post-share notification row from a Notify whose members JSON array is parsed into member
 * beans. The description is a SpannableString with the nicknames in bold. One member uses
 * share_your_post with the first nickname bolded. Two members use two_share_your_post with both
 * nicknames bolded. More members use more_share_your_post with the first nickname and a count of
 * the others. Bolding from index 0 relies on each format string starting with the first nickname.
 * The relative time is set whether or not members were present.
 */
package cn.cc.hi.ui.message.notifypager.notifyholders;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;

import cn.cc.hi.R;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.push.data.Notify;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.util.TimeUtils;

import com.zy.util.JsonUtil;

import java.util.List;

import org.json.JSONArray;

/**
 * 分享
 */
public class PostShareHolder extends NotifyPostLikeHolder {
    public PostShareHolder(View root, Activity activity) {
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
            List<MemberInfoBean> list = JsonUtil.parseList(notify.members.toString(), MemberInfoBean.class);
            if (list != null && !list.isEmpty()) {
                MemberInfoBean account = list.get(0);
                // twoAccount is filled only when there are exactly two members; other sizes leave
                // it null.
                MemberInfoBean twoAccount = null;
                if (list.size() == 2) {
                    twoAccount = list.get(1);
                }
                // Cleared first, so a branch that sets no text (an empty nickname) leaves it empty.
                mLikeDes.setText("");
                // In the single-member case, the avatar click that opens the profile is installed
                // only when the nickname is non-empty.
                if (list.size() == 1) {
                    //头像
                    mContentContainer.setOnClickListener(onThumbs);
                    //昵称
                    if (account != null && !TextUtils.isEmpty(account.nickName)) {
                        int nameLength = account.nickName.length();
                        int nickLength = nameLength;
                        SpannableString spannableString = new SpannableString(StringResources.getFormattedString(R.string.share_your_post, account.nickName));
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        // The span covers the nickname's characters from index 0. For example,
                        // "Ana" bolds indexes 0 to 2 (end 3 is exclusive). INCLUSIVE_INCLUSIVE
                        // also extends the bold to text later inserted at either edge.
                        spannableString.setSpan(styleSpan, 0, nickLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        mLikeDes.setText(spannableString);
                        mAvatarsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openMemberProfile(account, v);
                            }
                        });
                    }
                } else {
                    //头像
                    View.OnClickListener onContent = v -> {
                        onContentClick(v);
                    };
                    mAvatarsView.setOnClickListener(onContent);
                    mContentContainer.setOnClickListener(onContent);
                    //两个用户
                    if (list.size() == 2) {
                        // The description is set only when both nicknames are non-empty; otherwise
                        // mLikeDes is left empty.
                        if (account != null && !TextUtils.isEmpty(account.nickName) && twoAccount != null && !TextUtils.isEmpty(twoAccount.nickName)) {
                            int nameLength = account.nickName.length();
                            int twoNameLength = twoAccount.nickName.length();
                            String description = StringResources.getFormattedString(R.string.two_share_your_post, account.nickName, twoAccount.nickName);
                            SpannableString spannableString = new SpannableString(description);
                            //加粗文字
                            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

                            StyleSpan styleSpanTwo = new StyleSpan(Typeface.BOLD);
                            spannableString.setSpan(styleSpan, 0, nameLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            // The second nickname is located by its first occurrence in the
                            // formatted text, and the span runs from there for twoNameLength
                            // characters.
                            spannableString.setSpan(styleSpanTwo, description.indexOf(twoAccount.nickName), description.indexOf(twoAccount.nickName) + twoNameLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            mLikeDes.setText(spannableString);
                        }
                    } else {
                        if (account != null && !TextUtils.isEmpty(account.nickName)) {
                            int nameLength = account.nickName.length();
                            // The count excludes the first member, and the size is shown with "+"
                            // at 50 or more. For example, 4 members give "3" and 60 give "59+".
                            SpannableString spannableString = new SpannableString(StringResources.getFormattedString(R.string.more_share_your_post, account.nickName, list.size() - 1 + (list.size() >= 50 ? "+" : "")));
                            //加粗文字
                            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                            spannableString.setSpan(styleSpan, 0, nameLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            mLikeDes.setText(spannableString);
                        }
                    }
                }
            }
        }
        // notify.time is in seconds and is multiplied by 1000 for milliseconds; 0 shows an empty
        // string.
        mTime.setText(notify.time == 0 ? "" : TimeUtils.formatRelativeTime(notify.time * 1000L));
    }


    /**
     * Only the member's id is passed to MemberProfileActivity.
     */
    private void openMemberProfile(MemberInfoBean profile, View v) {
        MemberProfileActivity.start(itemView.getContext(), profile.id);
    }

    private static void onThumbClick(View v) {
    }
    
    private static void onContentClick(View v) {
    }
}
