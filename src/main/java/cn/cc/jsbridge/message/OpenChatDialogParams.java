/*
 * Bridge parameters for opening a chat dialog with a user, read by Gson from keys id, avatar,
 * name, gender and closeCurrent; a missing key leaves its Java default.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

public class OpenChatDialogParams {
    public static final String OPEN_CHAT_DIALOG = "openChatDialog";
    // id
    @SerializedName(value = "id")
    public long id;
    // 头像地址
    @SerializedName(value = "avatar")
    public String avatar;
    // 昵称
    @SerializedName(value = "name")
    public String name;
    // 性别
    @SerializedName(value = "gender")
    public int gender;
    // closeCurrent
    @SerializedName(value = "closeCurrent")
    public boolean closeCurrent;
}
