/*
 * Broad user record for PK features, covering incomes, coins, fans, role and manager flag, live
 * and PK state, session id, contribution, level, rank and heat. Other PK models nest it for
 * members, cheerers and candidates.
 */
package cn.cc.hi.live.net.data;

public class PKUser {

    public int real_income;

    public int fans;

    public int pk_switch;

    public int common_coin;

    public int total_diamond_rev;

    public long id;

    public String name;

    public int gender;

    public String cocoid;

    public int live_on;

    public int app_coin;

    public int role;

    public boolean first_charged;

    public String avatar;

    public int limi_income;

    public String sign;

    public int is_room_manager;

    public long sid;

    public int pk_value;

    public int pk_state;

    public long contribution;

    public int user_level;

    public int rank;

    public long heat;
}
