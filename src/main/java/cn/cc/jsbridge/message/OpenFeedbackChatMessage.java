/*
 * Carries the ids and profile fields for opening a feedback chat, each filled by Gson from its
 * annotated key; missing numeric keys stay 0 and missing strings null.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

public class OpenFeedbackChatMessage {
    public static final String ACTION = "openFeedbackChat";

    @SerializedName(value = "feedbackXid")
    public long feedbackXid;

    @SerializedName(value = "xroomId")
    public long xroomId;

    @SerializedName(value = "officialName")
    public String officialName;

    @SerializedName(value = "officialAvatar")
    public String officialAvatar;

    @SerializedName(value = "officialGender")
    public int officialGender;

    @SerializedName(value = "officialXid")
    public long officialXid;

    /**
     * Only this key is snake_case, unlike the camelCase keys above.
     */
    @SerializedName(value = "feedback_content")
    public String feedbackContent;
}
