// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshLayout (not served by any
// registry): the pull-to-refresh layout as its headers, footers and listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
