/*
 * Plain holder for one live room session: owner mid, live and PK flags, viewer count, heat,
 * warning and report counts, timing fields, the nested PKUser member and cover URLs.
 */
package cn.cc.hi.live.net.data;

public class LiveSession {

    public int pk_state;

    public long mid;

    public int live_on;

    public int follow_status;

    /**
     * 房间观众人数
     */
    public int count;

    public long end_time;

    public int pk_switch;

    public long heat;

    public int warning_cnt;

    public int report_cnt;

    public String title;

    public PKUser member;

    public long id;

    public int type;

    public String desc;

    public long ut;

    public long ct;

    public long start_time;

    public int pk_id;

    public AvatarUrls cover_urls;

    public int status;
}
