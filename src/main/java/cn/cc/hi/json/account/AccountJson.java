/*
 * Wraps one long id read from the JSON key id.
 */
package cn.cc.hi.json.account;

import com.google.gson.annotations.SerializedName;

public class AccountJson {

    @SerializedName(value = "id")
    public long id;
}
