/*
 * Loads operation banners and interaction menu items for a room through the room API. Each JSON
 * response is converted on the IO scheduler, and results are delivered on the main thread. Menu
 * parsing also posts the parsed list to menuItems, so observers of getMenuItems receive it
 * alongside the Observable subscriber.
 */
package cn.cc.hi.live.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.data.LiveMenuItem;
import cn.cc.hi.live.net.data.OpBannerInfo;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MenuViewModel extends ViewModel {

    private boolean isFirst = true;
    private boolean isLoading = false;

    private MutableLiveData<List<LiveMenuItem>> menuItems = new MutableLiveData<>();

    /**
     * The map to banner items sits above observeOn, so it runs on the IO scheduler and not on the
     * main thread.
     */
    public Observable<List<OpBannerInfo.OpBannerItem>> getBanners(long roomId, long ownerId, int visibility) {
        return LiveConfigManager.createRoomApi().fetchOpBanners(roomId, ownerId, visibility)
                .map(MenuViewModel::parseBanners)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static List<OpBannerInfo.OpBannerItem> parseBanners(JSONObject object) {
        OpBannerInfo items = new OpBannerInfo(object);
        return items.opBannerItems;
    }

    public MutableLiveData<List<LiveMenuItem>> getMenuItems() {
        return menuItems;
    }

    public Observable<List<LiveMenuItem>> getMenu(long roomId, long ownerId, int visibility) {
        return LiveConfigManager.createRoomApi().getInteractionItems(roomId, ownerId, visibility)
                .map(this::parseMenu)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns null and posts nothing when the activity array is missing or empty; otherwise each
     * element becomes one LiveMenuItem, in array order.
     */
    private List<LiveMenuItem> parseMenu(org.json.JSONObject object) {
        JSONArray activity = object.optJSONArray("activity");
        if (activity != null && activity.length() > 0) {
            List<LiveMenuItem> list = new ArrayList<>();
            for (int n = 0; n < activity.length(); n++) {
                // optJSONObject yields null for a non-object entry, and that null is passed to
                // LiveMenuItem unchanged.
                org.json.JSONObject item = activity.optJSONObject(n);
                LiveMenuItem menuItem = new LiveMenuItem(item);
                list.add(menuItem);
            }
            // postValue is used because this map step runs on the IO thread, where setValue is not
            // allowed.
            menuItems.postValue(list);
            return list;
        }
        return null;
    }
}
