/*
 * Carries the closeCurrent flag for a post-creation request; a missing key leaves it false.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

/**
 * 发帖
 */
public class CreateUgcMessage {

    public static final String ACTION = "createUGC";

    @SerializedName(value = "closeCurrent")
    public boolean closeCurrent;
}
