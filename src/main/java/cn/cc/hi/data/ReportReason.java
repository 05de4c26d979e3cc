/*
 * A report reason with an id and text that may nest sub_reasons of the same type, forming a tree.
 */
package cn.cc.hi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import cn.cc.hi.util.CollectionUtils;

public class ReportReason implements Serializable{
    @SerializedName("id")
    public int reasonId;
    @SerializedName("reason")
    public String reasonDesc;
    @SerializedName("sub_reasons")
    public List<ReportReason> subReasons;

    public ReportReason(int reasonId, String reason) {
        this.reasonId = reasonId;
        this.reasonDesc = reason;
    }

    public ReportReason(int reasonId, String reason, List<ReportReason> subReasons) {
        this.reasonId = reasonId;
        this.reasonDesc = reason;
        this.subReasons = subReasons;
    }

    /**
     * Judged by CollectionUtils.isEmpty on subReasons, which the two-argument constructor leaves
     * null.
     */
    public boolean hasSub() {
        return !CollectionUtils.isEmpty(subReasons);
    }

}
