/*
 * Carries pid, rid and a closeCurrent flag; missing keys leave zeros and false.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

/**
 * 查看帖子
 */
public class ViewUgcMessage {

    public static final String ACTION = "viewUGC";

    @SerializedName(value = "pid")
    public long pid;

    @SerializedName(value = "rid")
    public long rid;

    @SerializedName(value = "closeCurrent")
    public boolean closeCurrent;
}
