/*
 * Holds the state of a swipeable live-room square and exposes it to the UI as LiveData: the room
 * items, the current index, the session of the room being shown, the drawer rooms and a numeric
 * playback status. openSquare or openSquareItem fills the item list and starting index from a
 * SquareList. openSquare also binds that SquareList back to this object, so its list changes
 * arrive through onDataSetChanged. enterRoom then logs out of the previous stream, sets the
 * ZegoLiveRoom user, switches to the current index and loads the drawer rooms. switchRoom sends a
 * message for the chosen room and, while swiping, drops rooms whose liveOn is 2 and moves on to a
 * neighbour. Player and EventBus callbacks move liveStatus between codes; the event handlers run
 * only after registerEvents, and onCleared undoes the registration and binding.
 */
package cn.cc.hi.live.ui.viewmodel;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.cc.hi.analytics.AnalyticsManager;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.live.common.list.LifecycleList;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.controller.LiveRoomInfo;
import cn.cc.hi.live.controller.SquareList;
import cn.cc.hi.live.controller.action.LiveMessage;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.net.data.IndexDrawerModel;
import cn.cc.hi.live.net.data.LiveRoomModel;
import cn.cc.hi.live.net.data.LiveSquareItem;
import cn.cc.hi.live.net.data.RoomSessionInfo;
import cn.cc.hi.live.player.StreamPlayer;

import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class LiveSquareViewModel extends ViewModel implements LifecycleList.DataSetListener {

    /**
     * Session of the room being shown; switchRoom replaces it with a new LiveRoomInfo on every
     * switch, and setRoomSession replaces it from a ready session.
     */
    private MutableLiveData<LiveRoomInfo> roomState = new MutableLiveData<>();

    private MutableLiveData<LiveSquareItem> currentItem = new MutableLiveData<>();

    /**
     * The swipeable room list; switchRoom reads it by index and removes items from it in place,
     * then sets it again so observers are notified.
     */
    private MutableLiveData<List<LiveSquareItem>> squareItems = new MutableLiveData<>();

    public MutableLiveData<List<LiveSquareItem>> getSquareItems() {
        return squareItems;
    }

    /**
     * Filled by loadDrawerRooms and exposed through getLiveRooms.
     */
    private MutableLiveData<List<LiveRoomModel>> drawerRooms = new MutableLiveData<>();

    public MutableLiveData<List<LiveRoomModel>> getLiveRooms() {
        return drawerRooms;
    }

    private MutableLiveData<List<LiveRoomModel>> liveRooms = new MutableLiveData<>();


    private String sourceTag;

    private String sessionTag;

    /**
     * Index passed to openSquare; it becomes the reported index only when the action is
     * click_followedstreamer.
     */
    private int position;

    private boolean hasLoaded = false;

    private SquareList controller;


    private MutableLiveData<Integer> currentIndex = new MutableLiveData<>();

    /**
     * statusTimestamp stays -1 until status 3 is reached for a session; lastRoomId and lastUserId
     * record which session and user that time belongs to.
     */
    private long statusTimestamp = -1;
    private long lastRoomId = -1;
    private long lastUserId = -1;
    /**
     * Status code observed by the UI: switchRoom posts 1 before its request and 2 or -2 after it;
     * updateStatus forwards 3, 4, 6 and -1; the host event sets 5, which then blocks 4.
     */
    private MutableLiveData<Integer> liveStatus = new MutableLiveData<>();

     /**
      * The check avoids a second registration, which EventBus rejects with an exception.
      */
     public void registerEvents() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Player used to stop and log out of the previous stream and to report a closed stream; it
     * must be set before enterRoom or the events run.
     */
    private StreamPlayer roomCallback;

    public void setRoomCallback(StreamPlayer callback) {
        this.roomCallback = callback;
    }


    /**
     * Takes the item list from the given controller or, if there is none, builds a one-item list
     * from roomId and userId. It binds the controller with this object as listener, then sets
     * currentIndex to the position of roomId. Example: ids 7, 9, 12 with roomId 9 give index 1,
     * while roomId 5 gives 3, which switchRoom later wraps to 0.
     */
    public void openSquare(FragmentActivity activity, SquareList controller, long roomId, long userId,
                           String sourceTag, String sessionTag, int index) {
        this.sourceTag = sourceTag;
        this.sessionTag = sessionTag;
        this.position = index;
        List<LiveSquareItem> items;
        if (controller != null) {
            this.controller = controller;
            items = controller.getRecommendItems();
            this.squareItems.setValue(items);
        } else {
            LiveSquareItem item = new LiveSquareItem();
            item.mid = userId;
            item.id = roomId;
            this.controller = new SquareList();
            this.controller.selectItem(item);
            this.squareItems.setValue(this.controller.recommendItems);
            items = this.controller.recommendItems;
        }
        this.controller.bind(activity, this);
        // stays items.size() when the room is not in the list
        int curIndex = items.size();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == roomId) {
                curIndex = i;
                break;
            }
        }
        this.currentIndex.setValue(curIndex);
    }

    /**
     * Single-room entry point: builds a one-item SquareList and starts at index 0. Unlike
     * openSquare, it neither binds the controller nor changes position.
     */
    public void openSquareItem(long roomId, long userId, String sourceTag, String sessionTag) {
        this.sourceTag = sourceTag;
        this.sessionTag = sessionTag;
        LiveSquareItem item = new LiveSquareItem();
        item.mid = userId;
        item.id = roomId;
        this.controller = new SquareList();
        this.controller.selectItem(item);
        this.squareItems.setValue(this.controller.recommendItems);

        this.currentIndex.setValue(0);
    }

    /**
     * Marks the status as 2 at once without sending any request.
     */
    public void setRoomSession(RoomSessionInfo roomSession) {
        LiveRoomInfo room = new LiveRoomInfo(roomSession);
        this.roomState.setValue(room);
        liveStatus.setValue(2);
    }

    /**
     * currentIndex must already be set by openSquare or openSquareItem. The drawer rooms load for
     * the mid of the room that switchRoom has just stored.
     */
    public void enterRoom() {

        LiveRoomInfo liveRoom = roomState.getValue();
        if(liveRoom!=null){
            roomCallback.stopPlaying();
        }
        if(roomCallback!=null){
            roomCallback.logout();
        }
        ZegoLiveRoom.setUser(Account.INSTANCE.getUserId() + "-hilive", "-hilive123");

        switchRoom(currentIndex.getValue(), -1);
        loadDrawerRooms(roomState.getValue().getMid());


    }

    public MutableLiveData<LiveRoomInfo> getRoomState() {
        return roomState;
    }

    public MutableLiveData<Integer> getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 切换房间操作
     */
    public void switchRoom(int toIndex, int fromIndex) {
        // Clearing the timestamp lets the next status 3 record the time for the new room.
        resetTimestamp();
        final List<LiveSquareItem> items = squareItems.getValue();
        // past the end: start again from the first item
        if (toIndex >= items.size()) {
            toIndex = 0;
            fromIndex = -1;
        }
        final LiveSquareItem item = items.get(toIndex);
        currentItem.setValue(item);
        this.currentIndex.setValue(toIndex);
        final LiveRoomInfo roomInfo=new LiveRoomInfo(item.id,item.mid);
        roomState.setValue(roomInfo);
        liveStatus.postValue(1);
        // With fromIndex -1 the opening source tag is reported; otherwise the swipe direction is.
        // Example: moving from 3 to 2 reports slide_down, and from 2 to 3 reports slide_up.
        String action;
        if (fromIndex == -1) {
            action = sourceTag;
        } else if (fromIndex > toIndex) {
            action = "slide_down";
        } else {
            action = "slide_up";
        }
        // The reported index is one-based; for click_followedstreamer it is position plus one
        // instead of the list index.
        int appIndex;
        if ("click_followedstreamer".equals(action)) {
            appIndex = position+1;
        } else {
            appIndex = toIndex+1;
        }

        // Final copies for the anonymous subscriber, since toIndex and fromIndex may be reassigned
        // above.
        final int nowIndex=toIndex;
        final int prevIndex=fromIndex;
        roomInfo.sendMessage(appIndex, action, "")
                .subscribe(new ApiSubscriber<Void>() {
                    @Override
                    protected void onResult(Void data) {
                        handleSwitchResult(data);
                    }

                    protected void handleSwitchResult(Void data) {
                        // When liveOn is 2 on first entry (prevIndex -1), the room is still shown
                        // with status 2; during a swipe it is skipped instead.
                        if (roomInfo.liveOn == 2) {
                            if (prevIndex == -1) {
                                liveStatus.postValue(2);
                                return;
                            }
                            // drop this room from the list and move on to a neighbouring one
                            List<LiveSquareItem> items = squareItems.getValue();
                            items.remove(nowIndex);
                            squareItems.setValue(items);
                            // Example: swiping down from 4 to 3 and removing 3 moves to 2 from 3.
                            // At index 0 it moves to 0 from 1, which again reports slide_down.
                            // Swiping up keeps the same index, which now holds the next item, or
                            // falls back to the last item when the removed one was last.
                            if (prevIndex > nowIndex) {
                                if (nowIndex == 0) {
                                    switchRoom(0, 1);
                                } else {
                                    switchRoom(nowIndex - 1, nowIndex);
                                }
                            } else if (nowIndex < items.size()) {
                                switchRoom(nowIndex, prevIndex);
                            } else {
                                switchRoom(items.size() - 1, items.size() - 2);
                            }
                        } else {
                            liveStatus.postValue(2);
                            // A room whose liveOn is not 2 is ready; its member is stored globally
                            // for the rest of the app.
                            LiveConfigManager.currentUser=roomInfo.member;
                        }
                    }

                    @Override
                    protected void onError(ErrorInfo error) {
                        // Any failure sets -2 and reports the returned error code to analytics
                        // under fixed module and page ids.
                        liveStatus.setValue(-2);
                        Map<String, String> dic = new HashMap<>();
                        dic.put("module", "130000");
                        dic.put("page_name", "130100");
                        dic.put("sub_event", "130103");
                        dic.put("ret", String.valueOf(error.code));
                        AnalyticsManager.trackEvent("_view", dic);
                    }
                });
    }


    /**
     * Maps a player pull status onto liveStatus; codes other than 6, 4, 3 and -1 are ignored. 4 is
     * dropped while the status is 5, so the host-leave state is kept, and -1 is posted only once.
     * For 3, the time is recorded when the session id differs from lastRoomId or no time is set.
     * Example: after resetTimestamp the first 3 stores the current time, and later 3s for the same
     * session keep it.
     */
    public void updateStatus(int pull_status) {
        int now = liveStatus.getValue();
        Log.d("live_status", "currentStatus:" + now);
        switch (pull_status) {
            case 6:
                liveStatus.postValue(6);
                break;
            case 4:
                if (now == 5) {
                    return;
                }
                liveStatus.postValue(4);
                break;
            case 3:
                liveStatus.postValue(3);
                LiveRoomInfo info = this.roomState.getValue();
                if ((info != null && lastRoomId != info.getSessionId()) || statusTimestamp == -1) {
                    lastRoomId = info.getSessionId();
                    lastUserId = info.getMid();
                    statusTimestamp = System.currentTimeMillis();
                }
                break;
            case -1:
                if (now != -1) {
                    liveStatus.postValue(-1);
                } else {
                    Log.e("live_status", "to kStatusFail error: now:" + now);
                }
                break;
        }
    }

    /**
     * Only the timestamp is cleared, so the next status 3 always records a new time; the last room
     * and user ids are kept.
     */
    public void resetTimestamp() {
        if (lastRoomId > 0 && lastUserId > 0) {
        }
        statusTimestamp = -1;
    }

    /**
     * Unregisters from EventBus and unbinds the controller so it stops calling back into this
     * cleared model.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        EventBus.getDefault().unregister(this);
        SquareList controller = this.controller;
        if (controller != null) {
            controller.bind(null, null);
        }
    }

    public MutableLiveData<Integer> getLiveStatus() {
        return liveStatus;
    }

    /**
     * Runs on the main thread; it tells the player the stream closed and then posts 3.
     * roomCallback must already be set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.ValueHolder holder) {
        Log.e("live_status", "onEvent  EventHostComeback");
        roomCallback.onStreamClosed("home back");

        liveStatus.postValue(3);
    }

    /**
     * Sets 5 only when the holder's count equals the current session id, so an event for another
     * room is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMessage.CountHolder holder) {
        Log.e("live_status", "onEvent  EventHostLeave");
        LiveRoomInfo info = this.roomState.getValue();
        if (holder.count == info.getSessionId()) {
            liveStatus.setValue(5);
        }
    }

    /**
     * Called by the bound SquareList when its list changes; publishes its recommendItems again.
     */
    @Override
    public void onDataSetChanged() {
        squareItems.setValue(controller.recommendItems);
    }

    /**
     * Fetches on the io scheduler and delivers on the main thread. A null result leaves
     * drawerRooms unchanged; otherwise data.self comes first, followed by data.list.
     */
    public void loadDrawerRooms(long mid){

        LiveConfigManager.createRoomApi().getIndexDrawer(mid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<IndexDrawerModel>() {
                    @Override
                    protected void onResult(IndexDrawerModel data) {
                        handleDrawerResult(data);
                    }

                    protected void handleDrawerResult(IndexDrawerModel data) {
                        if (data == null) {
                            return;
                        }
                        List<LiveRoomModel> models = new ArrayList<>();
                        models.add(data.self);
                        models.addAll(data.list);
                        drawerRooms.setValue(models);
                    }
                });
    }


}
