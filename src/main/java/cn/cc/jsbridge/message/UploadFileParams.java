/*
 * Upload request parameters from the page: file type, whether several files are allowed, and a
 * count that is 0 if omitted.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

public class UploadFileParams {
    public static final String UPLOAD_FILE = "uploadFile";
    @SerializedName(value = "file_type")
    public String fileType;

    @SerializedName(value = "multiple")
    public boolean multiple;

    @SerializedName(value = "count")
    public int count;
}
