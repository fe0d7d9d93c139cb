/*
 * Binds the four ResourceCenterFragment header and list views into its fields through
 * ButterKnife's finder, with no click handlers. Each lookup uses findRequiredView, so a layout
 * missing any of these IDs fails at bind time with the field named in the message. unbind nulls
 * the same four fields.
 */
package com.dalvifen.qinghai.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvifen.qinghai.R;

public class ResourceCenterFragment$$ViewBinder<T extends com.dalvifen.qinghai.ui.fragment.ResourceCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft'");
    target.rlLeft = finder.castView(view, R.id.rl_left, "field 'rlLeft'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight'");
    target.rlRight = finder.castView(view, R.id.rl_right, "field 'rlRight'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Must mirror bind field for field, so the fragment holds no view after unbinding.
    target.rlLeft = null;
    target.tvTitle = null;
    target.rlRight = null;
    target.recyclerView = null;
  }
}
