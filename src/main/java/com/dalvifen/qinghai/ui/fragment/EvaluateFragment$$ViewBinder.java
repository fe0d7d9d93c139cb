/*
 * ButterKnife binder for EvaluateFragment that finds the required R.id.recyclerView and
 * R.id.eas_refresh views in the source and casts them into the recyclerView and easRefresh fields;
 * unbind sets both fields back to null so the fragment no longer holds the views.
 */
package com.dalvifen.qinghai.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dalvifen.qinghai.R;

public class EvaluateFragment$$ViewBinder<T extends EvaluateFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.eas_refresh, "field 'easRefresh'");
        target.easRefresh = finder.castView(view, R.id.eas_refresh, "field 'easRefresh'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.easRefresh = null;
    }
}
