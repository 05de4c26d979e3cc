/*
 * Parameters for viewing a profile by mid; absent keys leave mid 0 and closeCurrent false.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

public class ViewProfileParams {
    public static final String VIEW_PROFILE = "viewProfile";
    // mid
    @SerializedName(value = "mid")
    public long mid;
    // closeCurrent
    @SerializedName(value = "closeCurrent")
    public boolean closeCurrent;
}
