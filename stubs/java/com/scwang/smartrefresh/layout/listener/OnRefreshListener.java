// Stand-in for SmartRefreshLayout 1.x (not served by any registry): written from this project's
// call sites. Called when the user pulls the content down past the threshold.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
