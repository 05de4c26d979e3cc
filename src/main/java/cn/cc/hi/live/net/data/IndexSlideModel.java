/*
 * One page of live rooms, with a more flag and a next_cb cursor for paging.
 */
package cn.cc.hi.live.net.data;

import java.util.List;

public class IndexSlideModel {
    public int more; // 是否有更多
    public String next_cb; // offset
    public List<LiveRoomModel> list; // 直播列表
}
