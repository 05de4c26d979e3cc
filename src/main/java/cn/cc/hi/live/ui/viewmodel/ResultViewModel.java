/*
 * Registers itself as the room socket controller's message sink on construction and republishes
 * each message through one LiveData, while a flush sets it to null. setValue is used, so sink
 * callbacks must arrive on the main thread.
 */
package cn.cc.hi.live.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.controller.action.LiveMessage;

/**
 * 接收RoomSocketController下发的消息, 并通过LiveData分发出去
 */
public class ResultViewModel extends ViewModel implements RoomSocketController.MessageSink {

    private MutableLiveData<LiveMessage> result = new MutableLiveData<>();

    public ResultViewModel() {
        RoomSocketController.getInstance().setMessageSink(this);
    }

    @Override
    public void onSinkEvent(LiveMessage message) {
        result.setValue(message);
    }

    /**
     * 清空当前消息
     */
    @Override
    public void onSinkFlush() {
        result.setValue(null);
    }

    public MutableLiveData<LiveMessage> getResult() {
        return result;
    }
}
