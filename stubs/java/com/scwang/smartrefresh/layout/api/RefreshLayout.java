// Stand-in for SmartRefreshLayout 1.x (not served by any registry): written from this project's
// call sites. The layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();
}
