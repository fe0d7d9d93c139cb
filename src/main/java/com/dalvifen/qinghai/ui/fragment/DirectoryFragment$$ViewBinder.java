/*
 * ButterKnife binder that looks up the required R.id.ex_list view in the source, casts it into the
 * fragment's exList field, and clears that field again on unbind.
 */
package com.dalvifen.qinghai.ui.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.dalvifen.qinghai.R;

public class DirectoryFragment$$ViewBinder<T extends DirectoryFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ex_list, "field 'exList'");
        target.exList = finder.castView(view, R.id.ex_list, "field 'exList'");
    }

    @Override
    public void unbind(T target) {
        target.exList = null;
    }
}
