// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshKernel (not served by any
// registry): what the layout hands its header and footer when it takes them in.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
