/*
 * Models one comment from the server: author, content, media, votes, likes and sub-reviews that
 * page both upward and downward. After parsing, the finishDeserialization hook takes the paging
 * cursors from the first and last sub-reviews, derives how many sub-reviews remain above them, and
 * puts placeholder text into deleted comments. Several fields hold client-side state, such as
 * title labels, loading flags and local replies. getReviewContent gives plain text, or a
 * SpannableString with @name spans when at_friends is present.
 */
package cn.cc.hi.data.comment;

import android.text.Spannable;
import android.text.SpannableString;

import cn.cc.hi.R;
import cn.cc.hi.data.media.AudioBean;
import cn.cc.hi.data.media.ServerImageBean;
import cn.cc.hi.data.media.ServerVideoBean;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.data.member.Tiara;
import cn.cc.hi.data.post.ImgUrlStruct;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.net.data.Medal;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.discoverfriend.MemberNameSpan;
import cn.cc.hi.util.CollectionUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zy.json.SerializationCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 评论实体
 **/
public class CommentBean implements SerializationCallback, Serializable {

    /**
     * Values for showTitleLabelType; each one except LABEL_NONE has its own isShow check below.
     */
    public static final int LABEL_NONE = 0;
    public static final int LABEL_HOT = 1; // 最热
    public static final int LABEL_NEW = 2; // 最新
    public static final int LABEL_GOD = 3; // 神评标签
    public static final int LABEL_NEW_FIRST = 4;    // 新评论在第一位

    /**
     * Static and non-final; read from a string resource at class load and copied into
     * reviewContent for deleted comments.
     */
    public static String S_COMMENT_DELETED_DES = StringResources.getString(R.string.comment_deleted);

    @SerializedName("id")
    public long commentId;

    @SerializedName("mname")
    public String nickName;

    @SerializedName("mid")
    public long mid;

    @SerializedName("atted")
    public int followStatus;

    @SerializedName("gender")
    public int gender;

    @SerializedName("ct")
    public long createTime;

    @SerializedName("review")
    public String reviewContent;

    @SerializedName("sreview")
    public String sReviewContent;

    @SerializedName("imgs")
    public List<ServerImageBean> serverImages;

    @SerializedName("videos")
    public Map<String, ServerVideoBean> commentVideos;

    @SerializedName("at_friends")
    public ArrayList<MemberInfoBean> atFriends;

    @SerializedName("avatar")
    public String avatarId;

    @SerializedName("avatar_urls")
    public ImgUrlStruct avatarUrl;

    @SerializedName("prid")
    public long parentCommentId;

    //临时字段
    @Expose(serialize = false, deserialize = false)
    public String parentUserName;

    @SerializedName("status")
    public int status;

    @SerializedName("up")
    public int upCount;

    @SerializedName("down")
    public int downCount;

    @SerializedName("isgod")
    public int isGod;

    @SerializedName("audio")
    public AudioBean audio;

    @SerializedName("assets")
    public Tiara tiara;

    @SerializedName("epaulet_list")
    public List<Medal> medals;

    @SerializedName("srev")
    public CommentBean subComment;

    @SerializedName("subreviewcnt")
    public int subReviewCount;

    @SerializedName("subreview")
    public List<CommentBean> subReviews;

    @SerializedName("sid")
    public long sourceId;

    @SerializedName("smid")
    public long sourceMemberId;

    @SerializedName("sname")
    public String sourceName;

    @SerializedName("pid")
    public long postId;

    //分页游标
    @SerializedName("previous_next_cb")
    public String previousReviewsCB;
    //未加载数量
    @SerializedName("previous_cnt")
    public int previousReviewsCount;
    //底部分页游标
    @SerializedName("more_next_cb")
    public String moreReviewsCB;
    //底部未加载数量
    @SerializedName("more_cnt")
    public int moreReviewsCount;

    @SerializedName("del_flag")
    public int isDeleted;

    public int postReviewCount;

    /**
     * 是否是热评或神评
     */
    @SerializedName("is_hot")
    public boolean isHotOrGod;

    @SerializedName("liked")
    public int liked;
    @SerializedName("likes")
    public int likeCount;

    /**
     * Set through setTitleLabelType; each isShow check tests for one exact value, so at most one
     * of them is true at a time.
     */
    @Expose(serialize = false, deserialize = false)
    public int showTitleLabelType = LABEL_NONE;


    public boolean moreReviewsLoading = false;

    // 是否为快速回复
    @Expose(serialize = false, deserialize = false)
    public boolean isQuickComment = false;

    @Expose(serialize = false, deserialize = false)
    public boolean isSendingSubHintComment = false;

    // 是否展示二级评论预览
    @Expose(serialize = false, deserialize = false)
    public boolean isShowPreviewSubComment = false;

    // 用于主评论中显示自己的二级回复
    public List<CommentBean> myNowReplyComments;

    /**
     * transient, so both Gson and Java serialization skip it; removeDuplicatesSubMyNewComment
     * reads it on a sub-review.
     */
    public transient boolean isNotifyComment;

    @Expose(serialize = false, deserialize = false)
    public boolean isNotNeedLoadMore;

    //最新评论中缓存上一页评论数
    @Expose(serialize = false, deserialize = false)
    public int cachePreviousReviewsCount;

    // 最新评论内部需要
    @Expose(serialize = false, deserialize = false)
    public List<CommentBean> tempReviews;

    public CommentBean localReview = null;

    public List<Long> reviewIdList = null;

    public boolean previousReviewsLoading = false;

    /**
     * Guests never own a comment; otherwise mid is compared with the signed-in user's id.
     */
    public boolean isMyComment() {
        if (Account.INSTANCE.isGuest()) {
            return false;
        }
        return mid == Account.INSTANCE.getUserId();
    }

    public boolean isGodComment() {
        return isGod == 1;
    }

    public boolean isDeleted() {
        return isDeleted == 1;
    }

    /**
     * 去除与自己新发的回复重复的评论
     */
    public void removeDuplicatesSubMyNewComment(CommentBean commentBean, List<CommentBean> comments) {
        // Returns early when comments is empty, or when there are no local replies to match and
        // commentBean holds no notified sub-review.
        if (CollectionUtils.isEmpty(comments) || (CollectionUtils.isEmpty(myNowReplyComments) && !(commentBean != null && CollectionUtils.isNotEmpty(commentBean.subReviews) && commentBean.isNotifyComment))) {
            return;
        }
        // Each server comment removes the first local reply with the same id. Example: local ids
        // [7, 9] and server ids [5, 9] leave local [7]. A throwable on one element is printed and
        // the loop goes on.
        for (Iterator<CommentBean> iterator = comments.iterator(); iterator.hasNext(); ) {
            try {
                CommentBean realComment = iterator.next();
                if (myNowReplyComments != null) {
                    for (Iterator<CommentBean> iteratorMy = myNowReplyComments.iterator(); iteratorMy.hasNext(); ) {
                        CommentBean commentBeanMy = iteratorMy.next();
                        if (realComment != null && realComment.commentId == commentBeanMy.commentId) {
                            iteratorMy.remove();
                            break;
                        }
                    }
                }
                // Also removes the server comment whose id matches commentBean's first sub-review
                // when that sub-review is a notify comment, so it is not listed twice.
                if (commentBean.subReviews.get(0).isNotifyComment && realComment != null && realComment.commentId == commentBean.subReviews.get(0).commentId) {
                    iterator.remove();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && o instanceof CommentBean && ((CommentBean) o).commentId == commentId;
    }

    @Override
    public void finishSerialization() {
    }

    @Override
    public void finishDeserialization() {
        if (CollectionUtils.isNotEmpty(subReviews)) {
            // The bottom cursor comes from the first sub-review and the top cursor from the last,
            // replacing any cursor on this comment.
            moreReviewsCB = subReviews.get(0).moreReviewsCB;
            previousReviewsCB = subReviews.get(subReviews.size() - 1).previousReviewsCB;

            // Derived only when the server sent 0 or left out previous_cnt.
            if (previousReviewsCount == 0) {
                // Example: subReviewCount 10, three sub-reviews and moreReviewsCount 4 give 3;
                // with subReviewCount 5 the result is -2, which becomes 0.
                previousReviewsCount = subReviewCount - subReviews.size() - moreReviewsCount;
                // 不允许为负数
                previousReviewsCount = previousReviewsCount >= 0 ? previousReviewsCount : 0;
            }
        }
        // Runs even without sub-reviews, so any deleted comment shows the placeholder whatever the
        // server text was.
        if (isDeleted()) {
            reviewContent = S_COMMENT_DELETED_DES;
        }
    }

    /**
     * Fills only the nickname, medals and gender, and shares this comment's medals list rather
     * than copying it.
     */
    public MemberInfoBean getOwner() {
        MemberInfoBean owner = new MemberInfoBean();
        owner.nickName = nickName;
        owner.medals = medals;
        owner.gender = gender;
        return owner;
    }

    public boolean hasAtFriends() {
        return atFriends != null && !atFriends.isEmpty();
    }

    /**
     * Without at friends, a null reviewContent becomes an empty string, so plain text is never
     * null.
     */
    public CharSequence getReviewContent() {
        if (hasAtFriends()) {
            return parseContent();
        } else {
            return reviewContent == null ? "" : reviewContent;
        }
    }

    public SpannableString parseContent() {
        SpannableString spannableString = new SpannableString(reviewContent);
        for (MemberInfoBean memberInfo : atFriends) {
            int end;
            // The search resumes at end + 1. If a step throws, end is set to start, so the next
            // search begins one character later instead of repeating the same spot.
            for (int start = 0; start < reviewContent.length(); start = end + 1) {
                try {
                    start = reviewContent.indexOf("@" + memberInfo.nickName, start);
                    if (start == -1) {
                        break;
                    }
                    end = start + ("@" + memberInfo.nickName).length();
                    spannableString.setSpan(new MemberNameSpan(memberInfo.id), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                    end = start;
                }
            }
        }
        return spannableString;
    }

    /**
     * Values other than the LABEL_ constants leave all four isShow checks false.
     */
    public void setTitleLabelType(int type) {
        showTitleLabelType = type;
    }

    public boolean isShowHotTitleLabel() {
        return showTitleLabelType == LABEL_HOT;
    }

    public boolean isShowNewTitleLabel() {
        return showTitleLabelType == LABEL_NEW;
    }

    public boolean isShowNewTitleFirstLabel() {
        return showTitleLabelType == LABEL_NEW_FIRST;
    }

    public boolean isShowGodTitleLabel() {
        return showTitleLabelType == LABEL_GOD;
    }

    public int getTitleLabelType() {
        return showTitleLabelType;
    }
}
