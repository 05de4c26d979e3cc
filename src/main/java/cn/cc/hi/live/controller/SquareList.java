/*
 * Builds the live square feed from the index API: followed rooms, a recommended list, banners and
 * flags for new viewers. refresh and loadMore both send a request and hand the reply to parseList.
 * parseList rebuilds or extends the lists and fires the inherited change notifications before the
 * caller's listener runs. items is the displayed sequence, mixing real rooms with marker rows for
 * the followed header and the banner; recommendItems holds only rooms. seenItems drops repeats
 * across pages, and selectItem pins one room to the top.
 */
package cn.cc.hi.live.controller;

import android.text.TextUtils;

import cn.cc.hi.live.common.list.PagedList;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.net.data.LiveBannerItemModel;
import cn.cc.hi.live.net.data.LiveBannerModel;
import cn.cc.hi.live.net.data.LiveRoomModel;
import cn.cc.hi.live.net.data.LiveSquareItem;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//直播广场数据列表
public class SquareList extends PagedList<LiveSquareItem> {

    /**
     * Refilled from att_list on every parse and never placed in items; only a header marker row
     * stands for it there.
     */
    public ArrayList<LiveSquareItem> followedItems = new ArrayList<>();
    public ArrayList<LiveSquareItem> recommendItems = new ArrayList<>();
    public ArrayList<LiveSquareItem> items = new ArrayList<>();
    public ArrayList<FeedBanner> feedBanners = new ArrayList<>();
    public String indexImageUrl;
    public String bannerImageUrl; //字段 banner
    public boolean isLiveTime; //是否是直播时间
    public boolean isNewAudience; //是否为新观众
    public LiveRoomModel recommendRoom; //为新观众推荐的房间
    public LiveBannerModel banner; //接口返回轮播图

    /**
     * Cursor from the last reply that carried a list; loadMore sends it as next_cb.
     */
    private String nextCursor = null;
    /**
     * Uses LiveSquareItem's equals and hashCode to skip items already shown; cleared on refresh
     * and by selectItem.
     */
    private HashSet<LiveSquareItem> seenItems = new HashSet<>();

    public int setting = 0;

    private boolean loadEnabled = true;

    private boolean hasMore = false;

    /**
     * The new lists hold the same item objects, not copies. Followed items, seen items, banners,
     * flags and bound listeners are not carried over, so the copy starts unbound.
     */
    public SquareList copy() {
        SquareList copied = new SquareList();
        copied.items.addAll(this.items);
        copied.recommendItems.addAll(this.recommendItems);
        copied.nextCursor = this.nextCursor;
        copied.hasMore = this.hasMore;
        copied.selectedItem = this.selectedItem;
        copied.loadEnabled = this.loadEnabled;
        return copied;
    }

    private LiveSquareItem selectedItem;

    /**
     * A null item is ignored. Otherwise the feed shrinks to just this item and the seen set is
     * emptied; the cursor is kept and no notification is sent.
     */
    public void selectItem(LiveSquareItem item) {
        if (item != null) {
            this.selectedItem = item;
            this.items.clear();
            this.recommendItems.clear();
            this.seenItems.clear();
            this.items.add(item);
            this.recommendItems.add(item);
        }
    }

    public ArrayList<LiveSquareItem> getItems() {
        return items;
    }

    public ArrayList<LiveSquareItem> getRecommendItems() {
        return recommendItems;
    }

    public int getFollowedCount() {
        return followedItems.size();
    }

    public LiveSquareItem getFollowedItem(int position) {
        return followedItems.get(position);
    }

    //刷新数据列表
    public void refresh(PagedList.RefreshListener refreshListener) {
        JSONObject body = new JSONObject();

        LiveConfigManager.createRoomApi().service.requestIndex(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<JSONObject>() {
                    @Override
                    protected void onResult(JSONObject jsonObject) {
                        handleRefreshResult(jsonObject);
                    }

                    protected void handleRefreshResult(JSONObject jsonObject) {
                        // By the time the refresh listener hears of success, parseList has already
                        // sent a full data change through the bound listener.
                        parseList(jsonObject, true);

                        if (refreshListener != null) {
                            refreshListener.onRefreshSucceeded();
                        }
                    }

                    @Override
                    protected void onError(ErrorInfo errorInfo) {
                        if (refreshListener != null) {
                            refreshListener.onRefreshFailed(errorInfo.code, errorInfo.message);
                        }
                    }
                });
    }

    public boolean isHasMore() {
        return hasMore;
    }

    private String parseList(JSONObject jsonObject, boolean refresh) {
        // On refresh, a selected item is put back at the top of items but not into recommendItems.
        if (refresh) {
            this.items.clear();
            this.followedItems.clear();
            this.recommendItems.clear();
            this.seenItems.clear();

            if (this.selectedItem != null) {
                this.items.add(this.selectedItem);
            }
        }

        this.setting = jsonObject.getIntValue("setting");

        // getBoolean returns a Boolean, so a missing key throws on unboxing and the catch skips
        // the remaining reads; for example, without is_live_time none of isLiveTime, indexImageUrl
        // and isNewAudience changes.
        try {
            this.isLiveTime = jsonObject.getBoolean("is_live_time");
            this.indexImageUrl = jsonObject.getString("index_img_url");
            this.isNewAudience = (boolean) jsonObject.getBoolean("is_new_audience");
        } catch (Exception e) {
            // 字段缺失时忽略
        }

        // Only the first banner's image is kept; other entries are ignored.
        JSONArray ja = jsonObject.getJSONArray("banners");
        if (ja != null && !ja.isEmpty()) {
            JSONObject b = ja.getJSONObject(0);
            if (b != null) {
                this.bannerImageUrl = b.getString("img");
            }
        }

        ja = jsonObject.getJSONArray("feed_banners");
        // Cleared on each parse, including a page load, so a reply without feed_banners leaves
        // this list empty.
        this.feedBanners.clear();
        if (ja != null && !ja.isEmpty()) {
            JSONObject b = ja.getJSONObject(0);
            FeedBanner feedBanner = new FeedBanner(b);
            this.feedBanners.add(feedBanner);
        }

        int added = 0;

        ja = jsonObject.getJSONArray("att_list");
        this.followedItems.clear();

        if (ja != null) {
            final int action_size = ja.size();
            for (int i = 0; i < action_size; i++) {
                JSONObject obj = ja.getJSONObject(i);
                LiveSquareItem item = LiveSquareItem.fromJson(obj);
                item.type = 1;

                this.followedItems.add(item);
            }
        }

        // Marker row standing for the followed rooms, type 1 with isFollowHeader set; it is
        // appended on any parse whose att_list is non-empty.
        if (this.followedItems.size() > 0) {
            LiveSquareItem margin = new LiveSquareItem();
            margin.isFollowHeader = true;
            margin.type = 1;
            items.add(margin);
        }

        ja = jsonObject.getJSONArray("list");
        this.hasMore = jsonObject.getIntValue("more") == 1;

        if (ja != null) {
            final int size = ja.size();
            for (int i = 0; i < size; i++) {
                JSONObject obj = ja.getJSONObject(i);
                LiveSquareItem item = LiveSquareItem.fromJson(obj);

                // Skips the selected room, matched by mid, and any item already seen, so neither
                // appears twice; added counts only the new ones.
                if (!(this.selectedItem != null && this.selectedItem.mid == item.mid)) {
                    if (!seenItems.contains(item)) {
                        seenItems.add(item);

                        items.add(item);
                        recommendItems.add(item);

                        added++;
                    }
                }
            }

            if (refresh) {
                notifyDataChanged();
            } else {
                // Example: with 28 items after this page and 8 added, the range is reported as
                // starting at 20 with 8 items.
                if (added > 0) {
                    notifyItemRangeInserted(items.size() - added, added);
                }
            }

            // Read only when the reply has a list; otherwise the old cursor stays.
            this.nextCursor = jsonObject.getString("next_cb");

            JSONObject bannerJson = jsonObject.getJSONObject("index_banner");
            if (bannerJson != null) {
                this.banner = new Gson().fromJson(bannerJson.toString(), LiveBannerModel.class);
                // Drops banner entries whose image is null or empty before deciding whether to
                // show the banner row.
                Iterator<LiveBannerItemModel> iterator = this.banner.banner_list.iterator();
                while (iterator.hasNext()) {
                    if (TextUtils.isEmpty(iterator.next().image)) {
                        iterator.remove();
                    }
                }

                if (this.banner != null) {
                    List<LiveBannerItemModel> bl = this.banner.banner_list;
                    // The banner row, type 2, is inserted only on refresh and only if some entries
                    // remain.
                    if (refresh && bl != null && !bl.isEmpty()) {
                        int position = this.banner.position;
                        LiveSquareItem item = new LiveSquareItem();
                        item.isBanner = true;
                        item.type = 2;
                        item.bannerList = bl;

                        // With followed rooms the position moves one further to step past the
                        // header marker, and either way it is clamped to the end. Example:
                        // position 3 with a header and 10 items inserts at 4, while position 20
                        // with 10 items appends at 10.
                        if (this.followedItems.size() > 0) {
                            items.add(Math.min(position + 1, items.size()), item);
                        } else {
                            items.add(Math.min(position, items.size()), item);
                        }
                    }
                }
            }

            // The recommended room is read only for a new viewer and only when the reply carries
            // recommend.
            if (isNewAudience) {
                JSONObject recommendJson = jsonObject.getJSONObject("recommend");
                if (recommendJson != null) {
                    this.recommendRoom = new Gson().fromJson(recommendJson.toString(), LiveRoomModel.class);
                }
            }
        } else {
            // Without a list, a refresh still sends a full change for the cleared lists, while a
            // page load sends nothing.
            if (refresh) {
                notifyDataChanged();
            }
        }

        return null;
    }

    //分页拉取数据
    public void loadMore(final PagedList.LoadMoreListener loadMoreListener) {
        final JSONObject jsonObject = new JSONObject();
        // Sends the cursor from the previous reply to ask for the following page.
        jsonObject.put("next_cb", nextCursor);

        LiveConfigManager.createRoomApi().service.requestIndex(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<JSONObject>() {
                            @Override
                            protected void onResult(JSONObject jsonObject) {
                                handleLoadMoreResult(jsonObject);
                            }

                            protected void handleLoadMoreResult(JSONObject result) {
                                // A non-null result from parseList is reported as failure;
                                // otherwise success carries the hasMore flag just parsed.
                                String error = parseList(result, false);

                                if (loadMoreListener != null) {
                                    if (error != null) {
                                        loadMoreListener.onLoadMoreFailed(error);
                                    } else {
                                        loadMoreListener.onLoadMoreSucceeded(hasMore);
                                    }
                                }
                            }

                            @Override
                            protected void onError(ErrorInfo errorInfo) {
                                // Only the error message is passed on; the code is dropped here,
                                // unlike in refresh.
                                if (loadMoreListener != null) {
                                    loadMoreListener.onLoadMoreFailed(errorInfo.message);
                                }
                            }
                        }
                );
    }

    public int getItemCount() {
        return items.size();
    }

    public LiveSquareItem getItem(int position) {
        return items.get(position);
    }
}
