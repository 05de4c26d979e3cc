/*
 * A push message processor. When push monitoring is on, it adds MIUI system details and the device
 * brand to a push's extras, and it passes each dispatched push to NotificationHelper. The
 * monitoring flag is read from common preferences when an instance is built. syncMonitorSetting
 * copies the remote config value into that preference, so a change only affects instances created
 * afterwards.
 */
package cn.cc.hi.common;

import android.os.Build;
import android.text.TextUtils;

import cn.cc.base.data.MIUIInfo;
import cn.cc.hi.common.instance.AppConfigManager;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.push.NotificationHelper;
import cn.cc.hi.util.CollectionUtils;
import cn.cc.hi.util.MIUIUtil;
import cn.cc.push.MessageProcessor;
import cn.cc.push.PushMessage;

import java.util.Map;

//for push monitor
public class PushMonitor implements MessageProcessor {
    private boolean monitorEnabled = AppPrefs.getCommonPrefs().getBoolean("push_monitor", false);
    @Override
    public boolean handleExtras(Map<String, Object> extras) {
        try {
            // When monitoring is off, returns true and leaves the extras unchanged. Otherwise the
            // method ends with false, even if nothing was added or an exception was caught.
            if(!monitorEnabled) return true;
            // Extras that CollectionUtils treats as empty are left as they are.
            if(!CollectionUtils.isEmpty(extras)){
                //for miui monitor
                MIUIInfo miuiInfo = getMiuiInfo();
                if(miuiInfo != null) {
                    // Each MIUI field is added only when it is non-empty. The model goes under the
                    // key mdel, and brand and oversea are added whenever MIUI info exists.
                    if(!TextUtils.isEmpty(miuiInfo.getVer())) {
                        extras.put("miui_ver", miuiInfo.getVer());
                    }
                    if(!TextUtils.isEmpty(miuiInfo.getVerCode())) {
                        extras.put("miui_ver_code", miuiInfo.getVerCode());
                    }
                    if(!TextUtils.isEmpty(miuiInfo.getCode())) {
                        extras.put("miui_code", miuiInfo.getCode());
                    }
                    if(!TextUtils.isEmpty(miuiInfo.getModel())) {
                        extras.put("mdel", miuiInfo.getModel());
                    }

                    extras.put("brand", Build.BRAND);

                    extras.put("miui_oversea", miuiInfo.getOversea());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isEnabled() {
        if(!monitorEnabled) {}
        return true;
    }

    public static void syncMonitorSetting(){
        AppPrefs.getCommonPrefs().edit().putBoolean("push_monitor", AppConfigManager.getInstance().shouldMonitorPush()).apply();
    }

    @Override
    public void dispatch(PushMessage message, String rawStr) {
        // A null message or an empty raw string is dropped before it reaches NotificationHelper.
        if(null == message || TextUtils.isEmpty(rawStr)) return;
        NotificationHelper.getInstance().handlePushWithData(message, rawStr);
    }

    public MIUIInfo getMiuiInfo() {
        return MIUIUtil.INSTANCE.checkMIUI();
    }
}
