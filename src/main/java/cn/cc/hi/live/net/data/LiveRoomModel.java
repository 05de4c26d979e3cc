/*
 * A live room entry: owner id and member record, covers, title, heat, live state, corner badge,
 * timestamps, guild, PK fields and stream URL. cover holds one URL while cover_urls holds a list.
 */
package cn.cc.hi.live.net.data;

public class LiveRoomModel {
    public static final int LIVE_ON = 1;
    public static final int LIVE_OFF = 2;
    public long id;
    public String cover;
    public CoverUrls cover_urls;
    public String title;
    public long mid;
    public long heat;
    public int live_on; // 1 开播 2 休息
    public LiveCornerModel corner;
    public long ct;
    public long ut;
    public long guild;
    public long start_time; //开播时间
    public long pk_id;
    public int pk_state;
    public String rtmp_url;
    public LiveUserModel member;

    public String msg;
    public String h_did;
}
