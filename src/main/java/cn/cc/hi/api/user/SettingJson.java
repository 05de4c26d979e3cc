/*
 * Gson-mapped user settings payload: four integer fields read from the JSON keys "good", "review",
 * "msg" and "indirect", plus a toString that prints all four.
 */
package cn.cc.hi.api.user;

import com.google.gson.annotations.SerializedName;

public class SettingJson {
    @SerializedName(value = "good")
    public int good;

    @SerializedName(value = "review")
    public int review;

    @SerializedName(value = "msg")
    public int msg;

    @SerializedName(value = "indirect")
    public int indirect;

    @Override
    public String toString() {
        return "SettingJson{" +
                "good=" + good +
                ", review=" + review +
                ", msg=" + msg +
                ", indirect=" + indirect +
                '}';
    }
}
