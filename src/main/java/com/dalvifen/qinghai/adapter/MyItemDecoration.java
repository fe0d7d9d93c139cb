/*
 * Gives every RecyclerView item the same right and bottom offset, so the gaps show the background
 * as grid lines.
 */
package com.dalvifen.qinghai.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间隔：每项右侧和底部留出 space，露出 RecyclerView 背景作为分隔线
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public MyItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No left or top offset is set, so the first column and first row get no gap on those
        // sides.
        outRect.set(0, 0, space, space);
    }
}
