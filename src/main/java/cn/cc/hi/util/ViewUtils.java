/*
 * Shows anchored tip popups: medal details, a medal level, a chat session bubble and a
 * phone-number tip with a click listener. Each helper creates its popup and shows it at once; only
 * showTip returns its popup.
 */
package cn.cc.hi.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.cc.hi.live.net.data.Medal;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.widget.ChatTipsPopupWindow;
import cn.cc.hi.widget.PhoneNumberTipPopup;
import cn.cc.hi.widget.medal.MedalTipPopup;
import cn.cc.hi.widget.medal.SimpleMedalTipPopup;

public class ViewUtils {

    public static void showMedal(Context context, View anchorView, Medal data) {
        MedalTipPopup popup = new MedalTipPopup(context, data);
        popup.showAbove(anchorView);
    }

    public static void showLevel(Context context, View anchorView, int medalLevel) {
        SimpleMedalTipPopup popup = new SimpleMedalTipPopup(context, medalLevel);
        popup.showAbove(anchorView);
    }

    public static void showSession(Context context, XSession session, long groupId, View anchorView) {
        // A null session shows nothing.
        if(session == null){
            return;
        }
        ChatTipsPopupWindow bubbleTips = new ChatTipsPopupWindow(context, session, groupId);
        bubbleTips.showAt(anchorView);
    }

    public static PhoneNumberTipPopup showTip(Context context, String phoneNumber,
            View targetView, PhoneNumberTipPopup.OnPhoneNumberClickListener listener) {
        // Returns null without showing anything when the context or target view is null or the
        // number is empty; otherwise the caller gets the popup already shown.
        if(context == null || TextUtils.isEmpty(phoneNumber) || targetView == null) {
            return null;
        }
        PhoneNumberTipPopup popup = new PhoneNumberTipPopup(context, phoneNumber);
        // The listener is attached before the popup is shown.
        popup.setListener(listener);
        popup.showAt(targetView);
        return popup;
    }
}
