package cn.cc.hi.stats.report;

import cn.cc.hi.analytics.AnalyticsManager;

/**
 * Reports user milestones to the app's event log.
 */
public enum OSAEngine {
    INSTANCE;

    /** The user has recharged. */
    public void reportRechargeUser() {
        AnalyticsManager.trackEvent("recharge_user", AnalyticsManager.getCommonProperties());
    }
}
