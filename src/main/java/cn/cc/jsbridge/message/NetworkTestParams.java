package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped parameters of networkTestInfo: whether the page wants a loading indicator while the
 * check runs.
 */
public class NetworkTestParams {
    @SerializedName(value = "showLoading")
    public boolean showLoading;
}
