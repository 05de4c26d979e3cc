/*
 * Fetches a room's income and the ban status through the room API on an io thread and publishes
 * each result on the main thread into public LiveData fields that screens observe. A failed income
 * load only increments failCountLive and leaves the previous income value in place.
 */
package cn.cc.hi.live.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.net.data.BanLiveInfo;
import cn.cc.hi.live.net.data.RoomIncomeInfo;
import cn.cc.hi.live.net.data.RoomSessionBean;

import java.util.List;

public class RoomInfoViewModel extends ViewModel {

    public MutableLiveData<RoomIncomeInfo> incomeLive = new MutableLiveData<>();
    public MutableLiveData<BanLiveInfo> banLive = new MutableLiveData<>();
    /**
     * Starts at 0 so the null check in onError passes. Each failed income load adds one, and
     * nothing here resets it.
     */
    public MutableLiveData<Integer> failCountLive = new MutableLiveData<>(0);
    public MutableLiveData<List<RoomSessionBean>> sessionsLive = new MutableLiveData<>();

    /**
     * Each call sends a fresh request, and each reply overwrites incomeLive in the order it
     * arrives.
     */
    public void loadIncome(long sid) {
        LiveConfigManager.createRoomApi().getRoomIncome(sid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onResult(Object data) {
                        postIncome((RoomIncomeInfo) data);
                    }

                    @Override
                    protected void onError(ErrorInfo error) {
                        if (failCountLive.getValue() != null) {
                            failCountLive.setValue(failCountLive.getValue() + 1);
                        }
                    }

                    protected void postIncome(RoomIncomeInfo income) {
                        incomeLive.setValue(income);
                    }
                });
    }

    /**
     * No onError is supplied here, so nothing in this class updates banLive when the request
     * fails.
     */
    public void loadBanInfo() {
        LiveConfigManager.createRoomApi().getBanStatus()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
            @Override
            protected void onResult(Object data) {
                handleBanInfo((BanLiveInfo) data);
            }

            protected void handleBanInfo(BanLiveInfo info) {
                if (banLive != null) {
                    banLive.setValue(info);
                }
            }
        });
    }
}
