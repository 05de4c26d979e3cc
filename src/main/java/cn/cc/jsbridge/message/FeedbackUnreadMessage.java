/*
 * Lists the room ids whose unread feedback counts are requested.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

/**
 * 获取反馈消息未读数量
 */
public class FeedbackUnreadMessage {

    public static final String ACTION = "getFeedbackUnreadMsgCnt";

    @SerializedName(value = "roomIds")
    public LinkedList<Long> roomIds;

    /**
     * A missing roomIds key (null) counts the same as an empty list.
     */
    public boolean isEmpty() {
        return roomIds == null || roomIds.isEmpty();
    }
}
