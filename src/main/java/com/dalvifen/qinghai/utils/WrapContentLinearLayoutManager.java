/*
 * Linear layout manager that logs and swallows IndexOutOfBoundsException thrown during child
 * layout, so the app does not crash when an adapter's data and its change notifications disagree.
 */
package com.dalvifen.qinghai.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 捕获 RecyclerView 数据刷新时的 "Inconsistency detected" 越界异常
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e("WrapContentLinearLayoutManager", e);
        }
    }
}
