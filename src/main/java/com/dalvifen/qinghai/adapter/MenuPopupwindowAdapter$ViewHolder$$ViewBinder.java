/*
 * Fills the three view fields of a MenuPopupwindowAdapter.ViewHolder from its item view, and sets
 * them back to null on unbind.
 */
package com.dalvifen.qinghai.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvifen.qinghai.R;

public class MenuPopupwindowAdapter$ViewHolder$$ViewBinder<T extends com.dalvifen.qinghai.adapter.MenuPopupwindowAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent. A layout
    // without tv_number, tv_title or v_split therefore breaks binding at once.
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tv_number, "field 'tvNumber'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.v_split, "field 'vSplit'");
    // vSplit is declared as a plain View, so no cast is needed.
    target.vSplit = view;
  }

  @Override
  public void unbind(T target) {
    target.tvNumber = null;
    target.tvTitle = null;
    target.vSplit = null;
  }
}
