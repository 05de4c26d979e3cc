package cn.cc.hi.common.instance;

/**
 * Unread marks ("crumbs") shown on the setting entry of the Me tab: the update red dot.
 */
public class CrumbManager {

    private static final CrumbManager INSTANCE = new CrumbManager();

    public static CrumbManager getInstance() {
        return INSTANCE;
    }

    /** Number of unread marks; greater than 0 shows the crumb. */
    public int getUnreadFlag() {
        return AppUpdateManager.getInstance().hasRedDot() ? 1 : 0;
    }
}
