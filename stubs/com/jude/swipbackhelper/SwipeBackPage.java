// Stand-in for the unserved swipe-back helper (see SwipeBackHelper): one activity's settings.
package com.jude.swipbackhelper;

public class SwipeBackPage {

    private boolean enable = true;
    private float edgePercent;

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public SwipeBackPage setSwipeEdgePercent(float percent) {
        this.edgePercent = percent;
        return this;
    }
}
