/*
 * Carries only a closeCurrent flag for this request; a missing key means false.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

/**
 * 查看测评
 */
public class ViewAssessMessage {

    public static final String ACTION = "viewAssess";

    @SerializedName(value = "closeCurrent")
    public boolean closeCurrent;
}
