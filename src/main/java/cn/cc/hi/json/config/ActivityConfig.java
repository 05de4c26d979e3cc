/*
 * Plain holder of an id and a type string, with two constants for comparing against type values.
 */
package cn.cc.hi.json.config;

public class ActivityConfig {
    public long id;  // 活动id
    public String type; // 活动类型

    public static final String TYPE_FIRST_RECHARGE = "first_recharge";
    public static final String TYPE_FISSION = "event_invite";
}
