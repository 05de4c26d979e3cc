package cn.cc.hi.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 文件上传统计上报
 */
public class PostFileReportData {
    /** 文件id */
    @Expose(serialize = false, deserialize = false)
    public long fileId;
    /** 是否成功 */
    public int success;
    /** 本地路径 */
    public String localpath;
    /** 文件大小bytes */
    public long size;
    /** 上传耗时 */
    public long dur;
    /** 失败原因 */
    @SerializedName("err_reason")
    public String errReason;
    /** 上传类型 */
    @SerializedName("upload_type")
    public String uploadType;
}
