package cn.cc.hi.live.controller.gift;

/**
 * Kind of a bag item, from the bag list's "type" value. Only 1 is a gift; any other value is
 * Other.
 */
public enum BagType {
    Gift,
    Other;

    public static BagType ofInt(int type) {
        return type == 1 ? Gift : Other;
    }
}
