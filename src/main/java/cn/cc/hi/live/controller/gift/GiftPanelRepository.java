/*
 * Loads the gift panel's data and caches animation files. loadGifts requests the gift list and the
 * user's backpack in parallel, and when both answer, fillFromJson rebuilds the groups and
 * balances. The selected gift id is shared selection state: the panel sets it, selectFirstOfGroup
 * gives it a default, and getSelectedPage maps it to a page of eight items across groups.
 * fetchSvgaUrls queues .svga URLs and downloads them one at a time, and each completed or failed
 * task starts the next. release frees the groups and pauses downloads.
 */
package cn.cc.hi.live.controller.gift;

import android.text.TextUtils;

import cn.cc.base.BaseApplication;
import cn.cc.hi.R;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.util.UrlFileKeys;
import cn.cc.hi.common.instance.AppPrefs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import rx.functions.Func2;

public class GiftPanelRepository extends FileDownloadListener {

    /**
     * Read from resources once, when the class loads.
     */
    public static final String DEFAULT_BAG_NAME = BaseApplication.getAppContext().getString(R.string.live_room_bag);

    private String selectedGiftId;// 选中的id
    private int selectedPage;// 选中的Item的页码

    private LinkedList<GiftGroup> groups = new LinkedList<>();
    private long coin, point, appCoin;

    private FileDownloader downloader;
    private LinkedList<String> pendingUrls;

    public long getCoin() {
        return coin;
    }

    public long getPoint() {
        return point;
    }

    public long getAppCoin() {
        return appCoin;
    }

    public List<GiftGroup> getGroups() {
        return groups;
    }

    public void setSelectedGiftId(String selectedGiftId) {
        this.selectedGiftId = selectedGiftId;
    }

    public boolean isSelected(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        } else {
            return id.equals(this.selectedGiftId);
        }
    }

    /**
     * Acts only when nothing is selected yet. groupIndex must be within groups, and an empty group
     * leaves the selection empty.
     */
    public void selectFirstOfGroup(int groupIndex) {
        if (TextUtils.isEmpty(selectedGiftId) && !groups.isEmpty()) {
            List<GiftItem> gifs = groups.get(groupIndex).getGifts();
            if (gifs != null && !gifs.isEmpty()) {
                selectedGiftId = gifs.get(0).giftId;
            }
        }
    }

    /**
     * 返回选中项所在的页面, 每页8个Item
     */
    public int getSelectedPage() {
        if (TextUtils.isEmpty(selectedGiftId)) {
            return 0;
        }
        // Each group starts on a new page. Example: a first group of 5 gifts takes (5-1)/8+1 = 1 page,
        // and a selected gift at index 10 of the second group adds 10/8 = 1, giving page 2. If no
        // group holds the id, the result is the page count summed over all groups.
        selectedPage = 0;
        boolean found = false;
        for (GiftGroup g : groups) {
            int index = 0;
            for (GiftItem item : g.getGifts()) {
                if (selectedGiftId.equals(item.giftId)) {
                    found = true;
                    break;
                }
                index++;
            }
            if (found) {
                // Found: adds the item's page within its group, so index 7 adds 0 and index 8 adds
                // 1.
                selectedPage += (index / 8);
                break;
            } else {
                // Not found in this group. An empty group still counts as one page, because index
                // is 0 and (0-1)/8 truncates to 0, giving 0+1.
                selectedPage += ((index - 1) / 8 + 1);
            }
        }
        return selectedPage;
    }

    /**
     * 解析礼物列表的json，背包json不为空时追加背包分组
     */
    private void fillFromJson(JSONObject gifts, JSONObject bagJson) {
        // Balances update even when "gifts" is absent, but in that case groups keep their previous
        // contents.
        coin = gifts.getLongValue("coin");
        point = gifts.getLongValue("point");
        appCoin = gifts.getLongValue("app_coin");
        JSONArray groupsIn = gifts.getJSONArray("gifts");

        if (groupsIn != null) {
            int len = groupsIn.size();
            groups.clear();
            for (int i = 0; i < len; i++) {
                GiftGroup groupItem = new GiftGroup();
                groupItem.fillFromJson(groupsIn.getJSONObject(i));
                groups.add(groupItem);
            }
            // The backpack group is appended last, after every gift-list group.
            if (bagJson != null) {
                GiftGroup bag = new GiftGroup();
                // fillFromBagJson replaces this with the JSON name and reapplies the same label
                // only when that name is empty.
                bag.groupName = DEFAULT_BAG_NAME;
                bag.fillFromBagJson(bagJson);
                groups.add(bag);
            }

        }
    }

    public rx.Observable<Void> loadGifts(final String from) {
        JSONObject jo = new JSONObject();
        jo.put("coin_types", new int[]{0, 2});
        jo.put("fd_types", new int[]{1, 2});
        jo.put("from", from);

        // bag 参数
        JSONObject bp = new JSONObject();
        bp.put("mid", Account.INSTANCE.getUserId());

        rx.Observable<JSONObject> o1 = LiveConfigManager.createRoomApi().service.getGifts(jo)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io());
        rx.Observable<JSONObject> o2 = LiveConfigManager.createRoomApi().service.getBagLists(bp)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io());

        // zip waits for one result from each request and fails if either request fails. Both
        // sources are observed on the main thread, so fillFromJson runs there.
        return rx.Observable.zip(o1, o2, new Func2<JSONObject, JSONObject, Void>() {
            @Override
            public Void call(JSONObject jsonObject, JSONObject jsonObject2) {
                fillFromJson(jsonObject, jsonObject2);
                // Void carries no value; subscribers only learn that the groups are ready.
                return null;
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io());
    }


    public void release() {
        for (GiftGroup g : groups) {
            if (g != null) {
                g.release();
            }
        }
        groups.clear();

        if (downloader != null) {
            // Downloads are paused, not cleared, so pendingUrls keeps any queued entries.
            downloader.pauseAll();
        }
    }

    public void fetchSvgaUrls() {
        LiveConfigManager.createRoomApi().getGiftUrls()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onResult(Object result) {
                        handleUrls((JSONObject) result);
                    }

                    protected void handleUrls(JSONObject result) {
                        if (result == null) {
                            return;
                        }

                        // Created lazily and appended to, so repeated fetches add to whatever is
                        // still queued.
                        if (pendingUrls == null) {
                            pendingUrls = new LinkedList<>();
                        }
                        JSONArray arr = result.getJSONArray("urls");
                        for (int i = 0; i < arr.size(); i++) {
                            pendingUrls.add(arr.getString(i));
                        }
                        // Starts the chain; later URLs are started from completed or error.
                        downloadNext();
                    }
                });
    }

    private void downloadNext() {

        // pollFirst returns null on an empty queue, which ends the chain. An empty string also
        // stops it, while later entries stay queued.
        String url = pendingUrls.pollFirst();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        File file = cacheFileFor(url);
        String path = file.getAbsolutePath();
        int status = FileDownloader.getImpl().getStatus(url, path);
        // Status -3 is the library's completed state. With the file on disk, the URL is skipped
        // and the next one is tried recursively.
        if (status == -3 && file.exists()) { // 已经完成
            downloadNext();
        } else {
            if (downloader == null) {
                downloader = FileDownloader.getImpl();
            }
            BaseDownloadTask task = downloader.create(url);
            task.setPath(path);
            // Callbacks come to this listener, so each task that finishes or fails after up to
            // three automatic retries advances the queue.
            task.setAutoRetryTimes(3).setSyncCallback(false).setForceReDownload(false).setListener(this).start();
        }
    }

    private File cacheFileFor(String url) {
        String fileName = UrlFileKeys.fromUrl(url);
        // The same path is used for the status check and as the download target.
        return new File(AppPrefs.getCacheHelper().getCacheDir(), fileName + ".svga");
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void completed(BaseDownloadTask task) {
        if (pendingUrls != null && !pendingUrls.isEmpty()) {
            downloadNext();
        }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        if (pendingUrls != null && !pendingUrls.isEmpty()) {
            // A failed file is skipped rather than queued again.
            downloadNext();
        }
    }

    @Override
    protected void warn(BaseDownloadTask task) {

    }
}
