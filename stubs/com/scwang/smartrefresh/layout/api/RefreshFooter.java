// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshFooter (not served by any
// registry): the part shown below the content when it is pulled up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** Shows whether all data is loaded; returns whether the footer shows that state. */
    boolean setNoMoreData(boolean noMoreData);
}
