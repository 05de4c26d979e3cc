/*
 * Receives the broadcast sent when a target is picked in the system share chooser, and posts a
 * TextHolder event tagged "others".
 */
package cn.cc.hi.common.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import cn.cc.hi.live.ui.event.TextHolder;

public class SystemShareReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new TextHolder("others"));
    }
}
