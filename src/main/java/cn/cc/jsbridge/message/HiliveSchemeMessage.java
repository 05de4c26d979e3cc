/*
 * Carries a URL and a closeCurrent flag; absent keys leave them null and false.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

public class HiliveSchemeMessage {

    public static final String ACTION = "hiliveScheme";

    @SerializedName(value = "url")
    public String url;

    @SerializedName(value = "closeCurrent")
    public boolean closeCurrent;
}
