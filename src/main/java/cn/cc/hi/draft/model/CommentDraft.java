/*
 * A post draft that also records the post and comment it targets.
 */
package cn.cc.hi.draft.model;

import com.google.gson.annotations.SerializedName;

public class CommentDraft extends PostDraft {
    @SerializedName("postId")
    public long postId;
    @SerializedName("commentId")
    public long commentId;
}
