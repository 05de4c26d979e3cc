/*
 * Maps integer lucky-bag codes to NONE, SMALL and BIG, each with a description; the two non-empty
 * descriptions are read from string resources once, when the enum is first initialized.
 */
package cn.cc.hi.live.controller;

import cn.cc.base.BaseApplication;
import cn.cc.hi.R;

public enum LuckyBagType {

    NONE(0, ""),

    SMALL(1, BaseApplication.getAppContext().getString(R.string.live_room_lucky_bag_type_small)),

    BIG(2, BaseApplication.getAppContext().getString(R.string.live_room_lucky_bag_type_big));

    public final int type;
    public final String des;

    LuckyBagType(int type, String des) {
        this.type = type;
        this.des = des;
    }

    /**
     * Any unmatched code, such as 5, yields NONE.
     */
    public static LuckyBagType ofInt(int val) {
        for (LuckyBagType v : values()) {
            if (v.type == val) {
                return v;
            }
        }
        return NONE;
    }
}
