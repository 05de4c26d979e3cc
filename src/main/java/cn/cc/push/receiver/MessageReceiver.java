package cn.cc.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.push.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the taps on and the dismissals of push notifications and hands the message to the push
 * result callback: a tap opens the message's target page, a dismissal stops tracking it.
 */
public class MessageReceiver extends BroadcastReceiver {
    /** Tap on a notification carrying the raw payload under {@link #EXTRA_PUSH_DATA}. */
    public static final String ACTION_FROM_PUSH = "key_is_from_xmpp_push";
    /** Tap on a notification carrying the message under {@link #EXTRA_MESSAGE}. */
    public static final String ACTION_CLICKED = "cn.xc.push.action.clicked";
    public static final String ACTION_DELETE = "cn.xc.push.action.delete";

    public static final String EXTRA_PUSH_DATA = "pushdata";
    public static final String EXTRA_MESSAGE = "p_m_extra_data";

    /** Result-callback statuses: show a chat push, message received, notification tapped, dismissed. */
    public static final int STATUS_SHOW = 1;
    public static final int STATUS_RECEIVED = 2;
    public static final int STATUS_CLICKED = 3;
    public static final int STATUS_DELETED = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PushMessage message = readMessage(intent);
        if (message == null) {
            return;
        }
        if (ACTION_DELETE.equals(action)) {
            AppPrefs.getPushService().onResult(STATUS_DELETED, action, message);
        } else if (ACTION_CLICKED.equals(action) || ACTION_FROM_PUSH.equals(action)) {
            message.clickTime = System.currentTimeMillis();
            AppPrefs.getPushService().onResult(STATUS_CLICKED, action, message);
        }
    }

    /**
     * The push message an intent carries, as a parcel or as the raw payload; null when it carries
     * neither.
     */
    public static PushMessage readMessage(Intent intent) {
        if (intent == null) {
            return null;
        }
        intent.setExtrasClassLoader(PushMessage.class.getClassLoader());
        PushMessage message = intent.getParcelableExtra(EXTRA_MESSAGE);
        if (message != null) {
            return message;
        }
        String data = intent.getStringExtra(EXTRA_PUSH_DATA);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return PushMessage.fromJson(new JSONObject(data), ACTION_FROM_PUSH);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
