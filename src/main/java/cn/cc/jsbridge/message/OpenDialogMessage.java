/*
 * Carries the URL to open in a dialog; a missing key leaves it null.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

/**
 * 以弹窗打开链接
 */
public class OpenDialogMessage {

    public static final String ACTION = "openDialog";

    @SerializedName(value = "url")
    public String url;
}
