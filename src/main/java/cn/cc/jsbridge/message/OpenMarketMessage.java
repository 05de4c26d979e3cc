/*
 * Carries a package name and a closeCurrent flag; missing keys give null and false.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

/**
 * 打开应用商店
 */
public class OpenMarketMessage {

    public static final String ACTION = "openMarket";

    @SerializedName(value = "packageName")
    public String packageName;

    @SerializedName(value = "closeCurrent")
    public boolean closeCurrent;
}
