/*
 * Maps integer coin type codes to three constants, each carrying its code and a display name.
 */
package cn.cc.hi.live.controller;

public enum CoinType {

    PB(0, "皮币"),

    CM(1, "厘米"),

    PD(2, "皮蛋");

    public final int type;
    public final String name;

    CoinType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Unknown codes, such as 7, fall back to PB instead of null.
     */
    public static CoinType ofInt(int val) {
        for (CoinType v : values()) {
            if (v.type == val) {
                return v;
            }
        }
        return PB;
    }
}
