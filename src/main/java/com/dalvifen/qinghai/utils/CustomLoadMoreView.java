/*
 * Supplies the footer layout for a paging list adapter and the ids of its three child views. The
 * LoadMoreView base class shows one of them, depending on whether more items are loading, loading
 * failed, or there are no more.
 */
package com.dalvifen.qinghai.utils;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dalvifen.qinghai.R;

/**
 * 列表加载更多的底部视图：加载中、加载失败、没有更多
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.layout_custom_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.custom_load_more_loading;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.custom_load_more_fail;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.custom_load_more_end;
    }
}
