/*
 * A post draft tied to a topic by its id and name.
 */
package cn.cc.hi.draft.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TopicDraft extends PostDraft {
    @SerializedName("topicId")
    public long topicId;
    @SerializedName("topic_name")
    public String topicName;

    @Expose(serialize = false, deserialize = false)
    public long localTimestamp;
}
