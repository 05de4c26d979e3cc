/*
 * Groups the reason trees offered for each report target: comments, posts, users, chats, topics
 * and live rooms. Each list holds top-level ReportReason nodes, and a key absent from the response
 * leaves its list null.
 */
package cn.cc.hi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReportResonResult implements Serializable {

    @SerializedName("report_comment_reasons")
    public List<ReportReason> reportCommentReason;
    @SerializedName("report_post_reasons")
    public List<ReportReason> reportPostReason;
    @SerializedName("report_user_reasons")
    public List<ReportReason> reportUserReason;
    @SerializedName("report_chat_reasons")
    public List<ReportReason> reportChatReason;
    @SerializedName("report_topic_reasons")
    public List<ReportReason> reportTopicReason;
    @SerializedName("report_live_reasons")
    public List<ReportReason> reportLiveReasons;
}
