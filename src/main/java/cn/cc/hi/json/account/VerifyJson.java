/*
 * Gson target for two keys kept under their JSON names: the integer is_phone_reg and the string
 * hash_code.
 */
package cn.cc.hi.json.account;

import com.google.gson.annotations.SerializedName;

public class VerifyJson {
    @SerializedName("is_phone_reg")
    public int is_phone_reg;  // 0 未注册，1 已注册

    @SerializedName("hash_code")
    public String hash_code;

}
