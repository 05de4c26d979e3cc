/*
 * Parameters for viewing a review, identified by the long ids pid and rid; missing keys leave them
 * zero and closeCurrent false.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

public class ViewReviewParams {
    public static final String VIEW_REVIEW = "viewReview";
    // pid
    @SerializedName(value = "pid")
    public long pid;
    // rid
    @SerializedName(value = "rid")
    public long rid;
    // closeCurrent
    @SerializedName(value = "closeCurrent")
    public boolean closeCurrent;
}
