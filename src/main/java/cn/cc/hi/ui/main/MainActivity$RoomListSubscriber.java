package cn.cc.hi.ui.main;

import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.ui.message.MessageFragment;

import com.alibaba.fastjson.JSONObject;

/**
 * Result of the delayed room-list fetch. Any success sets the visible flag, blocking further
 * fetches; errors are only printed.
 */
class MainActivity$RoomListSubscriber extends ApiSubscriber {
    final MainActivity this$0;

    MainActivity$RoomListSubscriber(MainActivity mainActivity) {
        this.this$0 = mainActivity;
    }

    @Override
    protected void onResult(Object data) {
        onDataReceived(((JSONObject) data));
    }

    protected void onDataReceived(JSONObject data) {
        MessageFragment.Companion.setVisibleFlag(true);
    }

    @Override
    protected void onError(ErrorInfo errorInfo) {
        System.out.print(errorInfo);
    }
}
