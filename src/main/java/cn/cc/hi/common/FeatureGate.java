/*
 * A foreground condition that passes when the app config says the app should unload while in the
 * background.
 */
package cn.cc.hi.common;

import cn.cc.base.appstate.ForegroundCondition;
import cn.cc.hi.common.instance.AppConfigManager;

public class FeatureGate implements ForegroundCondition {

    @Override
    public boolean check() {
        return AppConfigManager.getInstance().shouldUnloadInBackground();
    }
}
