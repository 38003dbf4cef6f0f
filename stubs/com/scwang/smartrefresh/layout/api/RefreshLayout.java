// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (the library is not served; the served 2.x
// AARs are built against the old android.support library and cannot load here): what the listeners are handed.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(int delayed);
}
