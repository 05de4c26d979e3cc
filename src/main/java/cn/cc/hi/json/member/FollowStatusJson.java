/*
 * Gson model of the "atted" follow value, where any number above zero means followed and zero or
 * less means not.
 */
package cn.cc.hi.json.member;

import com.google.gson.annotations.SerializedName;

public class FollowStatusJson {
    @SerializedName(value = "atted")
    public int followStatus;

    public boolean isFollowed() {
        return followStatus > 0;
    }
}
