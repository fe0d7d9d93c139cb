// Stand-in for SmartRefreshLayout 1.x (not served by any registry): written from this project's
// call sites. Called when the user pulls the content up past the threshold at its end.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
