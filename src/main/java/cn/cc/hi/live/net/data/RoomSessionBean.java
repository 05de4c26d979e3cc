/*
 * Holds one live room session with its member, cover, titles, push URL and play channels, and
 * serves as a multi-type list item whose row type is whatever value was stored in itemType.
 */
package cn.cc.hi.live.net.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class RoomSessionBean implements MultiItemEntity {

    public long id;
    public long ut;
    public int heat;
    public long ct;
    public long mid;
    public int live_on;
    public int pk_id;
    public String cover;
    /**
     * Set to 0 explicitly; the other numeric fields also start at 0 by Java default.
     */
    public long expireTs = 0;
    public MemberInfo member;
    public String pushUrl;
    public String title;
    public List<PlayChannelsBean> play_channels;
    public int rtmp_expired;
    public int pk_state;
    public int sdk_type;

    public int itemType;

    /**
     * Returns the stored field unchanged, so an adapter grouping by MultiItemEntity type gets 0
     * unless a caller assigned itemType first.
     */
    public int getItemType() {
        return itemType;
    }

    public static class PlayChannelsBean {

        public String flv_url;
        public String hls_url;
        public String rtmp_url;
        public String rtmp_publish_url;
        public String cdn_publish_url;
    }
}
