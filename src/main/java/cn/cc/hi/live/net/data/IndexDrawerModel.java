/*
 * A list of live rooms plus a separate self room entry.
 */
package cn.cc.hi.live.net.data;

import java.util.List;

public class IndexDrawerModel {
    public List<LiveRoomModel> list; // 直播列表
    public LiveRoomModel self;
}
