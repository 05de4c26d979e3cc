/*
 * Holds the text of a toast request, read by Gson from key text.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

public class ToastParams {
    public static final String TOAST = "toast";
    // 文字
    @SerializedName(value = "text")
    public String text;
}
