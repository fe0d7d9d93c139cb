/*
 * Grid layout manager that logs and swallows IndexOutOfBoundsException thrown during child layout,
 * so the app does not crash when an adapter's data and its change notifications disagree.
 */
package com.dalvifen.qinghai.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 捕获 RecyclerView 数据刷新时的 "Inconsistency detected" 越界异常
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e("WrapContentGridLayoutManager", e);
        }
    }
}
