/*
 * Summary of a room session: member, duration, count, new fans and per-gift name, coin and count.
 */
package cn.cc.hi.live.net.data;

import java.util.List;

public class RoomIncomeInfo {

    public MemberInfo member;

    public int duration;

    public int count;

    public int new_fans;

    public List<GiftBean> gifts;

    public static class GiftBean {

        public String id;

        public String name;

        public int coin;

        public int icon;

        public int count;
    }
}
