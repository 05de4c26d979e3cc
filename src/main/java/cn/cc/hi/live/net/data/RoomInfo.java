/*
 * Room setup reply: room type, session id, upload block flag and message, charge price, and the
 * room's title, cover and owner.
 */
package cn.cc.hi.live.net.data;

import com.google.gson.annotations.SerializedName;

public class RoomInfo {

    /**
     * Room type codes 1, 2 and 4 for normal, charge and game rooms, read into roomType.
     */
    public static final int ROOM_TYPE_NORMAL = 1;

    public static final int ROOM_TYPE_CHARGE = 2;

    public static final int ROOM_TYPE_GAME = 4;

    @SerializedName(value = "session_type")
    public int roomType;

    @SerializedName(value = "session_id")
    public long sid;

    public RoomBean room;

    public boolean cannot_upload;

    public String cannot_upload_msg;

    @SerializedName(value = "charge_money")
    public long chargePrice;

    /**
     * default_title and default_cover start true, so they stay true unless the data sets them
     * false.
     */
    public static class RoomBean {

        /**
         * is default title
         */
        public boolean default_title = true;

        /**
         * is default cover
         */
        public boolean default_cover = true;

        public String title;

        public String cover;

        public CoverUrls cover_urls;

        /**
         * user id
         */
        public long mid;
    }
}
