package cn.cc.hi.common.instance;

/**
 * Access to the app-wide singletons.
 */
public class AppInstances {

    public static AppConfigManager getConfigManager() {
        return AppConfigManager.getInstance();
    }
}
