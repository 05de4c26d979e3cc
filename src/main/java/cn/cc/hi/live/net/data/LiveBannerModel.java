/*
 * A list of banner entries together with a position value.
 */
package cn.cc.hi.live.net.data;

import java.util.List;

public class LiveBannerModel {
    public int position;
    public List<LiveBannerItemModel> banner_list;
}
