/*
 * Room member record with name, charge flag, role, income figures, rank, coin and diamond balances
 * and signature; LiveUserSimpleInfo copies from it. Identity is the id alone.
 */
package cn.cc.hi.live.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class MemberInfo {

    public long id;

    public String name;

    public boolean first_charged;

    public String pyid;

    public String avatar;

    public int gender;

    public int role;

    public int isreg;

    public int income;

    public int income_coin;

    public int contribution;

    public int rank;

    public long coin;

    public long diamond_balance;

    public String sign;

    /**
     * Gson binds this from session_crystal_recv.
     */
    @SerializedName(value = "session_crystal_recv")
    public int crystalRecv;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MemberInfo that = (MemberInfo) o;
        // Equal ids mean equal members, and hashCode follows the same id.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new long[]{id});
    }
}
