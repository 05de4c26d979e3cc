/*
 * Audience data: a total, a visitor count and avatar, member ids and user records.
 */
package cn.cc.hi.live.net.data;

import java.util.List;

public class LiveAllAudiencesModel {

    public int total;
    public int visitor_count;
    public AvatarUrls visitor_avatar_url;
    public List<Long> mids;
    public List<LiveUserModel> list;
}
