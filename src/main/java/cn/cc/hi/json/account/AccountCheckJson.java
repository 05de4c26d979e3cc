/*
 * Gson-mapped pair of an integer enable flag and a msg string.
 */
package cn.cc.hi.json.account;

import com.google.gson.annotations.SerializedName;

public class AccountCheckJson {

    @SerializedName(value = "enable")
    public int enable;

    @SerializedName(value =  "msg")
    public String msg;
}
