package cn.cc.hi.live.net.data;

/**
 * ct and ut are stored as received. Unlike LiveSquareItem, this class does not scale ct by 1000.
 */
public class RoomModel {

    /**
     * room id
     */
    public long id;

    /**
     * create timestamp
     */
    public long ct;

    /**
     * title
     */
    public String title;

    /**
     * owner id
     */
    public long mid;

    /**
     * update time
     */
    public long ut;

    /**
     * cover url
     */
    public String cover;

    /**
     * ks upload times
     */
    public int times;
}
